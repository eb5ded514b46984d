/*
 * A lock dialog that cannot be cancelled and asks for a stored secret before the app goes on. Its
 * OK handler is attached only after the dialog is shown, replacing the default that would close
 * it, so a wrong entry shows a toast and leaves the dialog open. The "forgot" button closes it and
 * reports which recovery applies. The title, input type, stored value and callbacks are protected
 * hooks, so VerifyPinDialog reuses the whole flow for a PIN; the host activity must implement the
 * matching listener.
 */
package com.lanrivan.ovulation.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lanrivan.ovulation.activities.R;
import com.lanrivan.ovulation.model.UserSetting;
import com.lanrivan.ovulation.util.SettingUtils;

/**
 * Asks for the stored password before the app opens. It cannot be cancelled: only the right
 * password or "forgot" closes it.
 */
public class VerifyPasswordDialog extends DialogFragment {

    /**
     * Implemented by the host activity, which is cast to it when the dialog reports.
     */
    public interface IVerifyPasswordListener {
        /** 0: right password; 1: forgot, with a security question; 2: forgot, without one. */
        void onVerifyPassword(int action);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Blocks closing by back or by touching outside; only the two buttons end the dialog.
        setCancelable(false);
        final EditText input = new EditText(getActivity());
        input.setId(android.R.id.edit);
        // Taken from a hook so that the PIN subclass can switch to a numeric keyboard.
        input.setInputType(inputType());
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(title())
                .setView(input)
                .setPositiveButton(android.R.string.ok, null)
                .setNeutralButton(R.string.forgot, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The neutral button keeps the default behaviour, so the dialog closes
                        // before onForgot is called with the setting read at that moment.
                        onForgot(SettingUtils.getUserSetting(getActivity()));
                    }
                })
                .create();
        // Set on show, so that a wrong entry does not close the dialog.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                // getButton returns the button only once the dialog is shown, which is why this is
                // done in onShow.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String entered = input.getText().toString();
                                // The stored value is read on every press, through the hook that
                                // picks password or PIN.
                                String stored = storedSecret(SettingUtils.getUserSetting(getActivity()));
                                // An empty entry is always refused, so an empty field never opens
                                // the app even when the stored value is empty.
                                if (!entered.isEmpty() && entered.equals(stored)) {
                                    // Dismissed before the callback, so the host acts with the
                                    // lock already gone.
                                    dismiss();
                                    onRight();
                                } else {
                                    Toast.makeText(getActivity(), R.string.wrong_password,
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        });
        return dialog;
    }

    /**
     * Hook: the string resource for the title.
     */
    protected int title() {
        return R.string.enter_password;
    }

    /**
     * Hook: a masked text field for the password.
     */
    protected int inputType() {
        return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
    }

    /**
     * Hook: the value the entry must equal.
     */
    protected String storedSecret(UserSetting setting) {
        return setting.password;
    }

    /**
     * Hook: reports success with code 0.
     */
    protected void onRight() {
        ((IVerifyPasswordListener) getActivity()).onVerifyPassword(0);
    }

    /**
     * Hook: reports 1 when a security question is stored, so the host can ask it, or 2 when there
     * is none.
     */
    protected void onForgot(UserSetting setting) {
        ((IVerifyPasswordListener) getActivity()).onVerifyPassword(
                TextUtils.isEmpty(setting.security_question) ? 2 : 1);
    }
}
