/*
 * One Robolectric test launches MainActivity through an ActivityController and checks what
 * start-up sets up: the home fragment in the container, the toolbar used as the action bar with
 * its title, exactly one account of SyncUtil.ACCOUNT_TYPE, and the screen size kept in
 * AppConstants. It then recreates the activity, as happens on rotation, and checks that the home
 * fragment and the toolbar are back.
 */
package com.lanrivan.ovulation.activities;

import android.accounts.AccountManager;

import com.lanrivan.ovulation.core.AppConstants;
import com.lanrivan.ovulation.fragments.StartAppFragment;
import com.lanrivan.ovulation.util.SyncUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsTheHomeScreen() {
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container)
                instanceof StartAppFragment);
        assertSame(activity.findViewById(R.id.toolbar_actionbar), activity.mToolbar);
        assertTrue(activity.getSupportActionBar().isShowing());
        assertEquals("Ovulation", activity.mToolbarTitle.getText().toString());
        assertEquals(1, AccountManager.get(activity).getAccountsByType(SyncUtil.ACCOUNT_TYPE).length);
        // SCREEN_WIDTH must match the display width exactly, while the test only requires
        // SCREEN_HEIGHT to be positive.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, AppConstants.SCREEN_WIDTH);
        assertTrue(AppConstants.SCREEN_HEIGHT > 0);

        // Recreated, as on rotation, the restored home screen still shows the toolbar.
        activity = controller.recreate().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container)
                instanceof StartAppFragment);
        assertTrue(activity.getSupportActionBar().isShowing());
    }
}
