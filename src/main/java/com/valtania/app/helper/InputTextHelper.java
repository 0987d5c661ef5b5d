/*
 * Keeps a main view, usually a button, enabled only while its form is complete. The builder
 * collects the fields, the main view and an optional listener. build() registers the helper as a
 * text watcher on each field and sets the starting state right away, and every later edit runs the
 * same check again.
 */
package com.valtania.app.helper;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Enables the main view while every added field holds text and the listener (if any) agrees.
 */
public final class InputTextHelper implements TextWatcher {

    private final List<TextView> mViews;
    private final View mMainView;
    private final OnInputTextListener mListener;

    private InputTextHelper(Builder builder) {
        mViews = builder.mViews;
        mMainView = builder.mMainView;
        mListener = builder.mListener;
        for (TextView view : mViews) {
            view.addTextChangedListener(this);
        }
        notifyChanged();
    }

    public static Builder with(Activity activity) {
        return new Builder();
    }

    /**
     * Any empty field disables the main view without asking the listener, and the listener decides
     * only when every field has text. Example: fields holding "abc" and "" give false. With no
     * fields added, the result is true unless the listener returns false.
     */
    private void notifyChanged() {
        boolean enabled = true;
        for (TextView view : mViews) {
            if (view.getText().toString().isEmpty()) {
                enabled = false;
                break;
            }
        }
        if (enabled && mListener != null) {
            enabled = mListener.onInputChange(this);
        }
        mMainView.setEnabled(enabled);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        notifyChanged();
    }

    public interface OnInputTextListener {
        boolean onInputChange(InputTextHelper helper);
    }

    public static final class Builder {

        private final List<TextView> mViews = new ArrayList<>();
        private View mMainView;
        private OnInputTextListener mListener;

        public Builder addView(TextView view) {
            mViews.add(view);
            return this;
        }

        public Builder setMain(View view) {
            mMainView = view;
            return this;
        }

        public Builder setListener(OnInputTextListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * Each call makes a new helper, which adds one more watcher to the same fields.
         */
        public InputTextHelper build() {
            return new InputTextHelper(this);
        }
    }
}
