/*
 * Base activity that swaps full screens into the R.id.container view and hides the soft keyboard;
 * fragments reach these calls through BaseFragment.OnFragmentListener.
 */
package com.lanrivan.ovulation.core;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.inputmethod.InputMethodManager;

import com.lanrivan.ovulation.activities.R;

public class BaseActivity extends AppCompatActivity {

    /**
     * Replaces the screen in R.id.container. With addToBackStack, back returns to the screen that
     * was there.
     */
    public void addFragment(Fragment fragment, boolean addToBackStack) {
        // replace removes whatever fragment the container holds and adds this one in a single
        // transaction.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment);
        if (addToBackStack) {
            // A null name: the entry is popped only as "the last one", by back or by popBackStack.
            transaction.addToBackStack(null);
        }
        // commit schedules the change; the new fragment is not in place when this method returns.
        transaction.commit();
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view's token identifies this window, so the keyboard closes whichever field in
        // it has focus.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }
}
