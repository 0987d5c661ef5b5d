/*
 * Provides a title-less dialog that passes its dismiss to any number of listeners, and a fluent
 * Builder that collects a content view, gravity, width, the outside-touch cancel flag and dismiss
 * listeners. create() applies them all to a new dialog. show() calls create only when no dialog
 * exists yet, and getDialog and dismiss act on the dialog that create last made. Builder
 * subclasses pass their own type as B, so chained setters keep returning the subclass.
 */
package com.jiusen.base;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog built by a Builder: content view and its clicks, gravity, width, cancel on touch outside,
 * dismiss listeners.
 */
public class BaseDialog extends AppCompatDialog {

    private final List<OnDismissListener> mDismissListeners = new ArrayList<>();

    public BaseDialog(Context context) {
        super(context);
        // The title is dropped in the constructor because a window feature can only be requested
        // before any content view is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // The platform holds a single dismiss listener, so this slot relays to every added
        // listener in the order they were added, each receiving this dialog. A later call to
        // setOnDismissListener on this dialog would replace the relay.
        super.setOnDismissListener(dialog -> {
            for (OnDismissListener listener : mDismissListeners) {
                listener.onDismiss(this);
            }
        });
    }

    public void addOnDismissListener(OnDismissListener listener) {
        mDismissListeners.add(listener);
    }

    public interface OnDismissListener {
        void onDismiss(BaseDialog dialog);
    }

    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> implements View.OnClickListener {

        private final Context mContext;
        private BaseDialog mDialog;
        private View mContentView;
        private int mGravity = Gravity.CENTER;
        private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean mCanceledOnTouchOutside = true;
        private final List<OnDismissListener> mDismissListeners = new ArrayList<>();

        public Builder(Context context) {
            mContext = context;
        }

        public Context getContext() {
            return mContext;
        }

        public B setContentView(int layoutId) {
            // Inflating against a throwaway FrameLayout with attachToRoot false keeps the layout's
            // root layout params while leaving the view unattached, ready for setContentView in
            // create.
            mContentView = LayoutInflater.from(mContext).inflate(layoutId, new FrameLayout(mContext), false);
            return (B) this;
        }

        public <V extends View> V findViewById(int id) {
            // Works only after setContentView. Before that mContentView is null and this throws
            // NullPointerException.
            return mContentView.findViewById(id);
        }

        public void setOnClickListener(int... ids) {
            for (int id : ids) {
                // Each id must exist in the content view, or findViewById returns null and this
                // throws. Every click is routed to this Builder's onClick, which is empty here for
                // subclasses to override.
                mContentView.findViewById(id).setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
        }

        public B setGravity(int gravity) {
            mGravity = gravity;
            return (B) this;
        }

        public B setWidth(int width) {
            mWidth = width;
            return (B) this;
        }

        public B setCanceledOnTouchOutside(boolean cancel) {
            mCanceledOnTouchOutside = cancel;
            return (B) this;
        }

        public B addOnDismissListener(OnDismissListener listener) {
            mDismissListeners.add(listener);
            return (B) this;
        }

        public BaseDialog create() {
            // Every call builds a fresh dialog and replaces mDialog. Settings changed after one
            // create reach only the next create.
            mDialog = new BaseDialog(mContext);
            mDialog.setContentView(mContentView);
            mDialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
            for (OnDismissListener listener : mDismissListeners) {
                mDialog.addOnDismissListener(listener);
            }
            Window window = mDialog.getWindow();
            if (window != null) {
                window.setGravity(mGravity);
                // Height always wraps its content. Only the width is configurable, and it defaults
                // to WRAP_CONTENT.
                window.setLayout(mWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return mDialog;
        }

        public BaseDialog show() {
            // Once a dialog exists, show reuses it. Call create again to apply setter changes made
            // since then.
            if (mDialog == null) {
                create();
            }
            mDialog.show();
            return mDialog;
        }

        public BaseDialog getDialog() {
            return mDialog;
        }

        public void dismiss() {
            // Does nothing before the first create or show.
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }
    }
}
