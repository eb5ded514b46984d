/*
 * A dialog that asks the stored security question and checks the typed answer against the one in
 * the user setting. The caller must set mSecuQuestion and mListener before showing it; OK always
 * ends in exactly one of the two listener calls.
 */
package com.lanrivan.ovulation.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.lanrivan.ovulation.activities.R;
import com.lanrivan.ovulation.model.UserSetting;
import com.lanrivan.ovulation.util.SettingUtils;

/**
 * Shows mSecuQuestion and tells mListener whether the answer matches the stored one.
 */
public class SecuQuestionDialog extends DialogFragment {
    /**
     * Shown as the dialog message; it is not read from the setting here.
     */
    public String mSecuQuestion;
    /**
     * Must be set before OK is pressed, or the click throws a NullPointerException.
     */
    public IAnswerSecuQuestion mListener;

    public interface IAnswerSecuQuestion {
        void onRightAnswer();

        void onWrongAnswer();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText input = new EditText(getActivity());
        // A fixed id lets Android save and restore the field's text when the dialog is recreated.
        input.setId(android.R.id.edit);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.security_question)
                .setMessage(mSecuQuestion)
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Read at click time, so the answer compared is the one stored now.
                        UserSetting setting = SettingUtils.getUserSetting(getActivity());
                        // The match is exact and case-sensitive: "Paris" does not match "paris". A
                        // missing setting or a missing answer always counts as wrong.
                        if (setting != null && setting.security_answer != null
                                && setting.security_answer.equals(input.getText().toString())) {
                            mListener.onRightAnswer();
                        } else {
                            mListener.onWrongAnswer();
                        }
                    }
                })
                .create();
    }
}
