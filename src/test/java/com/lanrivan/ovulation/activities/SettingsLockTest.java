/*
 * Robolectric tests for how MainActivity starts up behind the settings stored in setting.json: the
 * language, the password and PIN locks, the security question, the forgot-password mail and the
 * accounts permission. Each test writes the JSON into the app's files folder with startWith, which
 * then launches the activity so that start-up reads it. The helpers must then be used in order:
 * dialog looks up a lock dialog by fragment tag, press types an entry and clicks a button, and
 * startScreenShown or sentMail check where that led. Every helper lets the main looper run first,
 * so dialogs and fragment changes that were posted have taken effect.
 */
package com.lanrivan.ovulation.activities;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrivan.ovulation.fragments.StartAppFragment;
import com.lanrivan.ovulation.model.UserSetting;
import com.lanrivan.ovulation.util.DatabaseHelper;
import com.lanrivan.ovulation.util.SettingUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileWriter;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsLockTest {
    /**
     * Read when the test object is built, before any setting changes the default locale, so
     * restoreLocale can put it back and a later test does not start in "vi".
     */
    private final Locale mLocale = Locale.getDefault();
    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Set by startWith or by a direct launch; dialog, press and startScreenShown all read it, so a
     * test must launch before using them.
     */
    private MainActivity mActivity;

    @After
    public void restoreLocale() {
        Locale.setDefault(mLocale);
    }

    private void startWith(String settingJson) throws Exception {
        // The file has to be in place before the activity is set up, since start-up reads it; each
        // test writes its own file, so the settings never mix.
        try (FileWriter writer = new FileWriter(new File(mApp.getFilesDir(), "setting.json"))) {
            writer.write(settingJson);
        }
        // setupActivity runs create, start, resume and visible, so any lock dialog that start-up
        // queues is ready once the looper runs.
        mActivity = Robolectric.setupActivity(MainActivity.class);
    }

    private AlertDialog dialog(String tag) {
        // Runs posted work first, because a DialogFragment shows its dialog only after its pending
        // transaction runs.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment fragment =
                (DialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag(tag);
        // Null covers a missing fragment, a fragment with no dialog yet and a dismissed dialog
        // alike, so tests can check that a dialog is shut with assertNull.
        return fragment == null || fragment.getDialog() == null || !fragment.getDialog().isShowing()
                ? null : (AlertDialog) fragment.getDialog();
    }

    private void press(AlertDialog dialog, String entry, int button) {
        // A null entry leaves the text field alone; tests pass null for the neutral "forgot"
        // button and for the message-only forgot dialog, which have nothing to type.
        if (entry != null) {
            ((EditText) dialog.findViewById(android.R.id.edit)).setText(entry);
        }
        dialog.getButton(button).performClick();
        // Runs the click's follow-up (dismissal, the next dialog, the home fragment) before the
        // test checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent sentMail() {
        // Each getNextStartedActivity call takes one intent off the queue, so intents that are not
        // mail are skipped and lost; null means no mail was started since the last call.
        for (Intent intent; (intent = shadowOf(mApp).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_SENDTO.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    private boolean startScreenShown() {
        return mActivity.getSupportFragmentManager().findFragmentById(R.id.container)
                instanceof StartAppFragment;
    }

    @Test
    public void settingJsonIsStoredAndApplied() throws Exception {
        // first_day_of_week 0 shows as "Sun" in tv_first_day, and the language "vi" is applied to
        // both the default locale and the app's resources.
        startWith("{\"language\": \"vi\", \"first_day_of_week\": 0}");

        UserSetting setting = SettingUtils.getUserSetting(mApp);
        assertEquals("vi", setting.language);
        // cycle_length is missing from the JSON, so 28 is the value start-up stores in its place.
        assertEquals(28, setting.cycle_length);
        assertEquals("vi", Locale.getDefault().getLanguage());
        assertEquals("vi", mApp.getResources().getConfiguration().locale.getLanguage());
        assertEquals("Sun", ((TextView) mActivity.findViewById(R.id.tv_first_day)).getText());
        // A stored setting is not replaced by the file.
        SettingUtils.loadSettingFromJson(mApp);
        assertEquals(1, DatabaseHelper.query(mApp, UserSetting.class, null).size());
    }

    @Test
    public void passwordLockOpensOnlyWithTheRightPassword() throws Exception {
        // With both locks set, only the password dialog opens; the PIN dialog stays shut and the
        // home screen stays hidden.
        startWith("{\"password\": \"secret\", \"pin\": \"1234\"}");
        AlertDialog lock = dialog("verify_password");
        assertTrue(!startScreenShown() && dialog("verify_pin") == null);

        // "wrong" and an empty entry both leave the dialog showing; only the exact "secret" closes
        // it and shows the home screen.
        press(lock, "wrong", AlertDialog.BUTTON_POSITIVE);
        assertTrue(lock.isShowing() && !startScreenShown());
        press(lock, "", AlertDialog.BUTTON_POSITIVE);
        assertTrue(lock.isShowing());
        press(lock, "secret", AlertDialog.BUTTON_POSITIVE);
        assertTrue(!lock.isShowing() && startScreenShown());
    }

    @Test
    public void rightSecurityAnswerClearsPasswordAndPin() throws Exception {
        startWith("{\"password\": \"secret\", \"pin\": \"1234\", \"security_question\": \"Pet?\","
                + " \"security_answer\": \"cat\"}");
        // The neutral button is the "forgot" path; when a security question is stored, it opens
        // the question dialog.
        press(dialog("verify_password"), null, AlertDialog.BUTTON_NEUTRAL);
        AlertDialog question = dialog("secu_question_dialog");

        // The right answer clears both password and pin from the stored setting and unlocks at
        // once, with no further dialog.
        press(question, "cat", AlertDialog.BUTTON_POSITIVE);
        UserSetting setting = SettingUtils.getUserSetting(mApp);
        assertNull(setting.password);
        assertNull(setting.pin);
        assertTrue(startScreenShown());
    }

    @Test
    public void wrongAnswerOrNoQuestionLeadsToTheForgotPasswordMail() throws Exception {
        startWith("{\"password\": \"secret\", \"pin\": \"1234\", \"security_question\": \"Pet?\","
                + " \"security_answer\": \"cat\"}");
        press(dialog("verify_password"), null, AlertDialog.BUTTON_NEUTRAL);
        // A wrong answer keeps the password and leads on to the forgot-password dialog.
        press(dialog("secu_question_dialog"), "dog", AlertDialog.BUTTON_POSITIVE);
        assertEquals("secret", SettingUtils.getUserSetting(mApp).password);
        // No email is cached: the dialog says so and has nothing to send.
        AlertDialog forgot = dialog("dialog_forgot_password");
        assertEquals(mApp.getString(R.string.no_email),
                ((TextView) forgot.findViewById(android.R.id.message)).getText().toString());
        press(forgot, null, AlertDialog.BUTTON_POSITIVE);
        assertNull(sentMail());

        // apply writes to disk later, but the preferences in memory change at once, so the
        // activity sees the email right away.
        PreferenceManager.getDefaultSharedPreferences(mApp).edit().putString("email", "a@b.c").apply();
        // Called directly to get back to the question dialog without launching again; the next
        // line needs that dialog to be showing.
        mActivity.onVerifyPassword(1);
        // An empty answer counts as wrong as well and also leads to the forgot-password dialog.
        press(dialog("secu_question_dialog"), "", AlertDialog.BUTTON_POSITIVE);
        press(dialog("dialog_forgot_password"), null, AlertDialog.BUTTON_POSITIVE);
        Intent mail = sentMail();
        // The mail is a mailto to the cached address, and its body holds the stored password.
        assertEquals("mailto:a@b.c", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("secret"));
    }

    @Test
    public void forgotWithoutQuestionOpensTheForgotPasswordDialog() throws Exception {
        // No security question is stored, so "forgot" skips the question dialog and goes straight
        // to the mail dialog.
        startWith("{\"password\": \"secret\"}");
        press(dialog("verify_password"), null, AlertDialog.BUTTON_NEUTRAL);
        assertNull(dialog("secu_question_dialog"));
        assertTrue(dialog("dialog_forgot_password") != null);
    }

    @Test
    public void pinLockOpensWithTheRightPinAndForgotOpensTheMailDialog() throws Exception {
        startWith("{\"pin\": \"1234\"}");
        AlertDialog lock = dialog("verify_pin");
        press(lock, "9999", AlertDialog.BUTTON_POSITIVE);
        assertTrue(lock.isShowing() && !startScreenShown());
        press(lock, "1234", AlertDialog.BUTTON_POSITIVE);
        assertTrue(startScreenShown());

        // A second launch still finds the stored pin, so the PIN lock shows again; this time its
        // neutral button is pressed.
        mActivity = Robolectric.setupActivity(MainActivity.class);
        press(dialog("verify_pin"), null, AlertDialog.BUTTON_NEUTRAL);
        assertTrue(dialog("dialog_forgot_password") != null);
    }

    @Test
    public void accountEmailIsStoredOnceTheAccountsPermissionIsGranted() {
        // The account is added before launch, and launching asks for GET_ACCOUNTS.
        shadowOf(AccountManager.get(mApp)).addAccount(new Account("me@gmail.com", "com.google"));
        mActivity = Robolectric.setupActivity(MainActivity.class);
        ShadowActivity.PermissionsRequest asked = shadowOf(mActivity).getLastRequestedPermission();
        assertEquals(Manifest.permission.GET_ACCOUNTS, asked.requestedPermissions[0]);

        // A refusal is asked about once more; a second refusal is not asked again.
        String[] accounts = {Manifest.permission.GET_ACCOUNTS};
        mActivity.onRequestPermissionsResult(1, accounts, new int[]{PackageManager.PERMISSION_DENIED});
        // Java reads arguments left to right, so the old request is passed first and asked then
        // holds the new one; a different object proves a second request was made.
        assertNotSame(asked, asked = shadowOf(mActivity).getLastRequestedPermission());
        mActivity.onRequestPermissionsResult(1, accounts, new int[]{PackageManager.PERMISSION_DENIED});
        assertSame(asked, shadowOf(mActivity).getLastRequestedPermission());

        // The shadow grant makes the activity's own permission check pass as well, not just the
        // result array it is given.
        shadowOf(mApp).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        mActivity.onRequestPermissionsResult(1, accounts, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("me@gmail.com",
                PreferenceManager.getDefaultSharedPreferences(mApp).getString("email", null));
    }
}
