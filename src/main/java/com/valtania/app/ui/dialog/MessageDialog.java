/*
 * Builds a two-button message dialog whose title, message and confirm text are set through chained
 * setters. Clicks go to the OnListener if one is set: confirm calls onConfirm and the other wired
 * button calls onCancel, each given the dialog. Without a listener, either button just dismisses.
 */
package com.valtania.app.ui.dialog;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.jiusen.base.BaseDialog;
import com.valtania.app.R;

/**
 * A message with cancel and confirm; the remind-agree variant asks the user to agree.
 */
public final class MessageDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final TextView mTitleView;
        private final TextView mMessageView;
        private final TextView mConfirmView;
        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_message);
            mTitleView = findViewById(R.id.tv_dialog_title);
            mMessageView = findViewById(R.id.tv_dialog_message);
            mConfirmView = findViewById(R.id.tv_dialog_confirm);
            // The views are looked up once here, after setContentView, and kept in final fields
            // for the setters to use.
            setOnClickListener(R.id.tv_dialog_cancel, R.id.tv_dialog_confirm);
        }

        public Builder setMessage(CharSequence text) {
            mMessageView.setText(text);
            return this;
        }

        /** Lets the message's clickable spans take taps. */
        public Builder setSpan(boolean span) {
            // Passing false clears the movement method, so the spans stop taking taps.
            mMessageView.setMovementMethod(span ? LinkMovementMethod.getInstance() : null);
            return this;
        }

        public Builder setRemindAgree() {
            mTitleView.setText(R.string.sb_remind_title);
            mConfirmView.setText(R.string.sb_agree_continue);
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onClick(View view) {
            // With a listener set, the dialog is not dismissed here; closing it is left to
            // onConfirm or onCancel through the dialog they receive.
            if (mListener == null) {
                dismiss();
            } else if (view.getId() == R.id.tv_dialog_confirm) {
                mListener.onConfirm(getDialog());
            } else {
                mListener.onCancel(getDialog());
            }
        }
    }

    public interface OnListener {

        void onConfirm(BaseDialog dialog);

        void onCancel(BaseDialog dialog);
    }
}
