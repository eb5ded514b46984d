/*
 * The same lock as VerifyPasswordDialog, but with a numeric masked field compared against the
 * stored PIN, and reporting to IVerifyPinListener, which the host activity must implement.
 */
package com.lanrivan.ovulation.dialog;

import android.text.InputType;

import com.lanrivan.ovulation.activities.R;
import com.lanrivan.ovulation.model.UserSetting;

/**
 * The password lock for a stored PIN.
 */
public class VerifyPinDialog extends VerifyPasswordDialog {

    /**
     * Has no code 2: forgetting the PIN does not depend on a security question.
     */
    public interface IVerifyPinListener {
        /** 0: right PIN; 1: forgot. */
        void onVerifyPin(int action);
    }

    @Override
    protected int title() {
        return R.string.enter_pin;
    }

    @Override
    protected int inputType() {
        // Number class with the password variation: digits only, masked as typed.
        return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
    }

    @Override
    protected String storedSecret(UserSetting setting) {
        return setting.pin;
    }

    @Override
    protected void onRight() {
        ((IVerifyPinListener) getActivity()).onVerifyPin(0);
    }

    /**
     * Always 1, whatever the setting holds; the setting is ignored.
     */
    @Override
    protected void onForgot(UserSetting setting) {
        ((IVerifyPinListener) getActivity()).onVerifyPin(1);
    }
}
