/*
 * Makes sure the device holds an account of this app's type, with no password and no extra data.
 */
package com.lanrivan.ovulation.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

public class SyncUtil {
    public static final String ACCOUNT = "Ovulation";
    public static final String ACCOUNT_TYPE = "com.lanrivan.ovulation";

    /**
     * Adds the app's sync account when the device does not hold it yet.
     */
    public static void createSyncAccount(Context context) {
        AccountManager accountManager = AccountManager.get(context);
        // The check goes by type only, so an existing account of this type under any name also
        // counts.
        if (accountManager.getAccountsByType(ACCOUNT_TYPE).length == 0) {
            accountManager.addAccountExplicitly(new Account(ACCOUNT, ACCOUNT_TYPE), null, null);
        }
    }
}
