/*
 * Static holders for screen dimensions in pixels, shared by any code that needs them after
 * MainActivity has filled them.
 */
package com.lanrivan.ovulation.core;

/**
 * Values measured once when MainActivity is first created.
 */
public class AppConstants {
    /**
     * Zero until MainActivity has set it.
     */
    public static int SCREEN_WIDTH;
    /** The display height less the status bar. */
    public static int SCREEN_HEIGHT;
}
