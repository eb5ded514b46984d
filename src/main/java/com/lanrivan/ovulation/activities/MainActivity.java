/*
 * The app's single activity. On first creation it starts crash reporting and creates a sync
 * account. It caches the primary Google account email in default shared preferences, stores the
 * screen size without the status bar in AppConstants, loads settings and locale, and then shows
 * content and a banner ad. Content sits behind a password or PIN dialog, whose callbacks lead to
 * the start fragment or to recovery dialogs. Fragments call handleBackPress to make back ask for
 * confirmation, and call the toolbar helpers to change the bar. A notification intent reschedules
 * its reminder.
 */
package com.lanrivan.ovulation.activities;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.camera.CameraUtils;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.lanrivan.ovulation.core.AppConstants;
import com.lanrivan.ovulation.core.BaseActivity;
import com.lanrivan.ovulation.core.BaseFragment;
import com.lanrivan.ovulation.dialog.ForgotPasswordDialog;
import com.lanrivan.ovulation.dialog.SecuQuestionDialog;
import com.lanrivan.ovulation.dialog.VerifyPasswordDialog;
import com.lanrivan.ovulation.dialog.VerifyPinDialog;
import com.lanrivan.ovulation.fragments.StartAppFragment;
import com.lanrivan.ovulation.model.UserSetting;
import com.lanrivan.ovulation.notification.NotificationHelper;
import com.lanrivan.ovulation.util.PeriodUtil;
import com.lanrivan.ovulation.util.SettingUtils;
import com.lanrivan.ovulation.util.SyncUtil;

import io.fabric.sdk.android.Fabric;

import java.util.Calendar;
import java.util.Locale;

public class MainActivity extends BaseActivity implements BaseFragment.OnFragmentListener,
        VerifyPasswordDialog.IVerifyPasswordListener, VerifyPinDialog.IVerifyPinListener,
        SecuQuestionDialog.IAnswerSecuQuestion {
    @Bind(R.id.toolbar_actionbar)
    protected Toolbar mToolbar;
    @Bind(R.id.toolbar_title)
    protected TextView mToolbarTitle;
    @Bind(R.id.navigation_icon)
    protected ImageButton mNavigationIcon;
    @Bind(R.id.ads_view)
    protected AdView mAdView;

    /**
     * Request code sent with the GET_ACCOUNTS request and matched again in
     * onRequestPermissionsResult.
     */
    private final int REQUEST_GET_ACCOUNTS = 1;
    /**
     * Set only through handleBackPress. While true, onBackPressed asks before leaving, and only
     * the dialog's Yes button clears it.
     */
    private boolean mIsConfirm = false;
    /**
     * Set when a refused GET_ACCOUNTS is asked for once more, so a second refusal is not asked
     * again.
     */
    private boolean mIsAccountsAskedAgain = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting is started before any other setup, so it is active during the rest of
        // onCreate.
        Fabric.with(this, new Crashlytics());

        CameraUtils.onActivityCreated(this);

        setContentView(R.layout.activity_main);
        // Setup runs only on first creation. After recreation the @Bind fields stay null, which is
        // why showToolBar, setTitleBar and setToolBarIcon fall back to findViewById. Sync, ads and
        // the first fragment are not added again either.
        if (savedInstanceState == null) {
            // Must run before setSupportActionBar, since mToolbar is one of the bound fields and
            // is null until now.
            ButterKnife.bind(this);

            setSupportActionBar(mToolbar);

            setupSync();
            // May only request a permission here, with the email read later in the permission
            // callback.
            getPrimaryEmail();

            int result = 0;
            // The status bar height is looked up by its system dimen name. When the name is not
            // found the ID is 0, so result stays 0 and nothing is subtracted.
            int resourceId = getResources().getIdentifier("status_bar_height",
                    "dimen", "android");
            if (resourceId > 0) {
                result = getResources().getDimensionPixelSize(resourceId);
            }

            Log.d("", "bar height = " + result);

            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            AppConstants.SCREEN_WIDTH = displaymetrics.widthPixels;
            // For example, a 1920-pixel display height with a 72-pixel status bar stores 1776.
            AppConstants.SCREEN_HEIGHT = displaymetrics.heightPixels - result;
            // The JSON settings load first. The database load then decides the language: stored
            // settings apply their own language, and a failed load falls back to the device's
            // default language.
            SettingUtils.loadSettingFromJson(this);
            boolean loadingResult = SettingUtils
                    .loadSettingFromDb(getApplicationContext());

            if (loadingResult) {
                SettingUtils.updateLanguage(getApplicationContext());
            } else {
                SettingUtils.setLocale(getApplicationContext(), Locale
                        .getDefault().getLanguage());
            }
            // Content is added before the ad, so the lock dialog or start fragment does not wait
            // on ad setup.
            addContent();
            addAds();
        }
    }

    private void addAds() {
        // The string resource admob_banner is passed as the app ID for initialisation.
        MobileAds.initialize(this, getString(R.string.admob_banner));

        AdRequest adRequest = new AdRequest.Builder().build();

        // mAdView is a bound field, so this works only inside the first-creation branch where
        // ButterKnife.bind ran.
        mAdView.loadAd(adRequest);
    }

    /**
     * A password takes precedence over a PIN: when both are set, only the password dialog appears.
     * The start fragment is added directly only when there is no setting or both values are empty.
     * Otherwise it waits for a verification callback.
     */
    private void addContent() {
        UserSetting setting = SettingUtils.getUserSetting(this);
        if (setting != null && !TextUtils.isEmpty(setting.password)) {
            new VerifyPasswordDialog().show(getSupportFragmentManager(), "verify_password");
        } else if (setting != null && !TextUtils.isEmpty(setting.pin)) {
            new VerifyPinDialog().show(getSupportFragmentManager(), "verify_pin");
        } else {
            addFragment(StartAppFragment.newInstance(), false);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {

        // An intent without the extra reads -1 and falls through to default, so nothing is
        // scheduled.
        int type = intent.getIntExtra(NotificationHelper.EXTRA_TYPE, -1);
        NotificationHelper noti = new NotificationHelper();
        switch (type) {
            // Both types reschedule their reminder from the next ovulation day plus a
            // fixed millisecond offset. Nothing is scheduled when no day can be computed.
            case NotificationHelper.TYPE_MENSTRUAL:
                Calendar calAlarmMenstrual = PeriodUtil
                        .getNextOvulationDay(getApplicationContext());
                if (calAlarmMenstrual != null) {
                    noti.notifyMenstrual(this,
                            calAlarmMenstrual.getTimeInMillis() + 32418);
                }
                break;
            case NotificationHelper.TYPE_DROP_EGG:
                Calendar calAlarmDropEgg = PeriodUtil
                        .getNextOvulationDay(getApplicationContext());
                if (calAlarmDropEgg != null) {
                    noti.notifyDropEgg(this,
                            calAlarmDropEgg.getTimeInMillis() + 32409);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The email is cached under the preference key "email" and is looked up only while that key is
     * absent. With no Google accounts nothing is stored, so the lookup runs again on the next
     * first creation.
     */
    private void getPrimaryEmail() {
        Context context = this.getApplicationContext();
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        String gmail = prefs.getString("email", null);

        if (gmail == null) {
            // From Android M on, GET_ACCOUNTS is a runtime permission: until it is granted, the
            // lookup moves to onRequestPermissionsResult. Earlier versions grant it at install,
            // and they and a granted permission read the accounts directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && ActivityCompat.checkSelfPermission(context,
                    Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS},
                        REQUEST_GET_ACCOUNTS);
            } else {
                // Accounts of type "com.google" are Google accounts, and the first one returned is
                // taken as the primary email.
                Account[] accounts = AccountManager.get(getApplicationContext())
                        .getAccountsByType("com.google");
                if (accounts.length > 0) {
                    gmail = accounts[0].name;
                    prefs.edit().putString("email", gmail).apply();
                    Log.d(this.getClass().getSimpleName(), "gmail2: " + gmail);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_GET_ACCOUNTS:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (ContextCompat.checkSelfPermission(
                            this.getApplicationContext(), Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
                        Account[] accounts = AccountManager.get(
                                this.getApplicationContext()).getAccountsByType(
                                "com.google");
                        if (accounts.length > 0) {
                            // Written under the same "email" key that getPrimaryEmail checks, so
                            // later launches skip the lookup and the permission request.
                            String gmail = accounts[0].name;

                            Context context = this.getApplicationContext();
                            SharedPreferences prefs = PreferenceManager
                                    .getDefaultSharedPreferences(context);
                            prefs.edit().putString("email", gmail)
                                    .apply();
                            Log.d(this.getClass().getSimpleName(), "gmail: " + gmail);
                        }
                    }
                } else {
                    // The first refusal re-requests the permission at once; a second one is left.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !mIsAccountsAskedAgain) {
                        mIsAccountsAskedAgain = true;
                        requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS},
                                REQUEST_GET_ACCOUNTS);
                    }
                }
                // Other request codes leave the switch without any action.
                return;
        }
    }

    private void setupSync() {
        SyncUtil.createSyncAccount(this);
    }

    /**
     * The support action bar is set again on every call, which also covers a toolbar found through
     * findViewById after recreation. When no action bar is available, the flag has no effect.
     */
    public void showToolBar(boolean enable) {
        if (mToolbar == null) {
            mToolbar = findViewById(R.id.toolbar_actionbar);
        }
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            if (enable) {
                getSupportActionBar().show();
            } else {
                getSupportActionBar().hide();
            }
        }
    }

    /**
     * resId is a string resource shown in the custom title view, not through the action bar's own
     * title.
     */
    public void setTitleBar(int resId) {
        if (mToolbarTitle == null) {
            mToolbarTitle = findViewById(R.id.toolbar_title);
        }

        mToolbarTitle.setText(resId);
    }

    /**
     * Type 0 hides the icon and makes it unclickable. INVISIBLE still keeps its layout space. Type
     * 1 shows a back arrow whose click goes through onBackPressed, so the confirmation logic
     * applies. Any other value leaves the icon unchanged.
     */
    public void setToolBarIcon(int type) {
        if (mNavigationIcon == null) {
            mNavigationIcon = findViewById(R.id.navigation_icon);
        }

        switch (type) {
            case 0:
                mNavigationIcon.setClickable(false);
                mNavigationIcon.setVisibility(View.INVISIBLE);
                break;

            case 1:
                mNavigationIcon.setClickable(true);
                mNavigationIcon.setImageResource(R.drawable.ic_arrow_back_white);
                mNavigationIcon.setVisibility(View.VISIBLE);
                mNavigationIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Back with mIsConfirm set opens a non-cancelable dialog. Yes pops the back stack of the
     * fragment in the container and clears the flag. No only dismisses, so the next back asks
     * again. Without the flag the default back handling runs. hideKeyboard runs in both cases,
     * even while the dialog is showing.
     */
    @Override
    public void onBackPressed() {
        if (mIsConfirm) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.confirm_cancel)
                    .setCancelable(false)
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    Fragment fragment = getSupportFragmentManager()
                                            .findFragmentById(R.id.container);
                                    fragment.getFragmentManager().popBackStack();
                                    mIsConfirm = false;
                                }
                            })
                    .setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    dialog.dismiss();
                                }
                            });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            super.onBackPressed();
        }

        hideKeyboard();
    }

    /**
     * Fragments pass true to require confirmation before back leaves them, and false to restore
     * normal back behaviour.
     */
    public void handleBackPress(boolean isConfirm) {
        mIsConfirm = isConfirm;
    }

    public void showForgotPasswordDialog() {
        Log.d("MainActivity", "showForgotPasswordDialog 1");
        ForgotPasswordDialog forgotPasswordDialog = new ForgotPasswordDialog();
        forgotPasswordDialog.show(getSupportFragmentManager(),
                "dialog_forgot_password");
        Log.d("MainActivity", "showForgotPasswordDialog 2");
    }

    /**
     * Action 0 means the password was accepted, so the start fragment is added. Action 1 opens the
     * security question, and action 2 opens the forgot-password dialog. Other values are ignored.
     */
    @Override
    public void onVerifyPassword(int action) {
        Log.d("MainActivity", "onVerifyPassword " + action);
        switch (action) {
            case 0:
                addFragment(StartAppFragment.newInstance(), false);
                break;
            case 1:
                SecuQuestionDialog dialog = new SecuQuestionDialog();
                UserSetting setting = SettingUtils
                        .getUserSetting(getApplicationContext());
                // The dialog's public fields are filled before show. The question is an empty
                // string when no setting exists, and this activity receives onRightAnswer or
                // onWrongAnswer.
                dialog.mSecuQuestion = setting != null ? setting.security_question
                        : "";
                dialog.mListener = this;
                dialog.show(getSupportFragmentManager(),
                        "secu_question_dialog");
                break;
            case 2:
                showForgotPasswordDialog();
                break;

            default:
                break;
        }
    }

    /**
     * Action 0 means the PIN was accepted. Action 1 goes straight to the forgot-password dialog,
     * since the PIN path has no security question step.
     */
    @Override
    public void onVerifyPin(int action) {
        Log.d("MainActivity", "onVerifyPin " + action);
        switch (action) {
            case 0:
                addFragment(StartAppFragment.newInstance(), false);
                break;
            case 1:
                showForgotPasswordDialog();
                break;

            default:
                break;
        }
    }

    /**
     * A right answer removes both the password and the PIN for the stored setting, so the next
     * addContent goes straight to the start fragment. The fragment is added now even when no
     * setting was found.
     */
    @Override
    public void onRightAnswer() {
        Log.d("MainActivity", "onRightAnswer ");
        UserSetting setting = SettingUtils.getUserSetting(getApplicationContext());
        if (setting != null) {
            SettingUtils.deletePasswordAndPin(getApplicationContext(),
                    setting.setting_id);
        }
        addFragment(StartAppFragment.newInstance(), false);
    }

    /**
     * A wrong answer shows a short toast and then falls back to the forgot-password dialog.
     */
    @Override
    public void onWrongAnswer() {
        Toast.makeText(this, "Answer is wrong", Toast.LENGTH_SHORT).show();
        ForgotPasswordDialog dialog = new ForgotPasswordDialog();
        dialog.show(getSupportFragmentManager(),
                "dialog_forgot_password");
    }

}
