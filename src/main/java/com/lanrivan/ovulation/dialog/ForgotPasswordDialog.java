/*
 * A dialog that offers to send the stored password and PIN to the email address kept in the
 * default shared preferences. With no address saved it only says so; otherwise its Send button
 * builds a mailto intent whose body carries both values and hands it to a mail app.
 */
package com.lanrivan.ovulation.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.lanrivan.ovulation.activities.R;
import com.lanrivan.ovulation.model.UserSetting;
import com.lanrivan.ovulation.util.SettingUtils;

/**
 * Offers to mail the stored password and PIN to the account email cached under "email".
 */
public class ForgotPasswordDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // null when no address has ever been stored, which picks the message-only branch below.
        final String email = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getString("email", null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.forgot_password);
        if (email == null) {
            // OK with a null listener just closes the dialog.
            return builder.setMessage(R.string.no_email)
                    .setPositiveButton(android.R.string.ok, null).create();
        }
        // The address fills the placeholder of send_password_to so the user sees where the mail
        // would go.
        return builder.setMessage(getString(R.string.send_password_to, email))
                .setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The setting is read when Send is pressed, not when the dialog is built,
                        // so it holds the current password and PIN.
                        UserSetting setting = SettingUtils.getUserSetting(getActivity());
                        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle
                        // email and puts the address in the recipient field.
                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
                        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.forgot_password));
                        // password_mail is formatted with the password first and the PIN second.
                        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.password_mail,
                                setting.password, setting.pin));
                        startActivity(intent);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
