/*
 * Builds a dialog from the dialog_permissions layout, and the caller fills its title and message
 * views through chained setters.
 */
package com.valtania.app.ui.dialog;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.jiusen.base.BaseDialog;
import com.valtania.app.R;

/**
 * A notice that says why a permission is asked for.
 */
public final class PermissionsDialog {

    /**
     * The constructor looks up both text views right after setContentView, so each setter writes
     * straight into the inflated layout and returns the builder for chaining.
     */
    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final TextView mTitleView;
        private final TextView mMessageView;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_permissions);
            mTitleView = findViewById(R.id.tv_permissions_title);
            mMessageView = findViewById(R.id.tv_permissions_message);
        }

        public Builder setTitle(CharSequence text) {
            mTitleView.setText(text);
            return this;
        }

        public Builder setMessage(CharSequence text) {
            mMessageView.setText(text);
            return this;
        }

        /**
         * True lets links in the message text react to taps through LinkMovementMethod; false sets
         * the movement method to null, so the text is no longer clickable.
         */
        public Builder setSpan(boolean span) {
            mMessageView.setMovementMethod(span ? LinkMovementMethod.getInstance() : null);
            return this;
        }
    }
}
