/*
 * getMyDialog builds the invite-code dialog, sets its layout and a full-width, centred window, and
 * lets a tap outside close it. The buttons are wired in onCreate. Cancel dismisses the dialog.
 * Confirm passes the trimmed input to the callback set by setDialogCallBack.
 */
package com.valtania.app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.EditText;

import com.valtania.app.R;

/**
 * Asks for an invite code and hands the text to its callback.
 */
public final class InviteCodeDialog extends Dialog {

    private DialogCallBack mDialogCallBack;

    public interface DialogCallBack {
        void onActionClick(String text);
    }

    private InviteCodeDialog(Activity context) {
        super(context, R.style.dialog);
    }

    public static InviteCodeDialog getMyDialog(Activity context) {
        InviteCodeDialog dialog = new InviteCodeDialog(context);
        dialog.setContentView(R.layout.dialog_invite_code);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditText input = findViewById(R.id.et_invite_code);
        findViewById(R.id.tv_invite_cancel).setOnClickListener(v -> dismiss());
        // Confirm does not dismiss the dialog; closing it after a valid code is left to the
        // callback.
        findViewById(R.id.tv_invite_confirm).setOnClickListener(v -> {
            // With no callback set, confirm does nothing.
            if (mDialogCallBack != null) {
                // Surrounding spaces are dropped, so "  ab12 " reaches the callback as "ab12"; an
                // empty field gives an empty string.
                mDialogCallBack.onActionClick(input.getText().toString().trim());
            }
        });
    }

    public void setDialogCallBack(DialogCallBack dialogCallBack) {
        mDialogCallBack = dialogCallBack;
    }
}
