/*
 * Holds two static ad unit ID strings, for banner and interstitial ads.
 */
package com.SylaTix.tools;

public class config {

    public static String banner_id = "ca-app-pub-0000000000000000/0000000000" ;
    public static String interstitial_id = "ca-app-pub-0000000000000000/0000000000" ;

}
