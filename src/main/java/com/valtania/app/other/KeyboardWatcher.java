/*
 * Detects the soft keyboard by comparing the root view's height with the bottom of the window's
 * visible frame on each global layout pass. The constructor registers the watcher on the
 * activity's content view, so it starts listening as soon as with() returns. setListener can come
 * later; transitions before then still update mOpened but are not reported.
 */
package com.valtania.app.other;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells a listener when the soft keyboard opens or closes, from the window's visible height.
 */
public final class KeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View mContentView;
    private SoftKeyboardStateListener mListener;
    private boolean mOpened;

    public static KeyboardWatcher with(Activity activity) {
        return new KeyboardWatcher(activity);
    }

    private KeyboardWatcher(Activity activity) {
        mContentView = activity.findViewById(android.R.id.content);
        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setListener(SoftKeyboardStateListener listener) {
        mListener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        mContentView.getWindowVisibleDisplayFrame(visible);
        int rootHeight = mContentView.getRootView().getHeight();
        int keyboardHeight = rootHeight - visible.bottom;
        // A gap of more than a quarter of the root height counts as open. With a 2000 px root, a
        // 600 px gap reports open and a 400 px gap does not. mOpened makes each transition fire
        // only once.
        if (!mOpened && keyboardHeight > rootHeight / 4) {
            mOpened = true;
            if (mListener != null) {
                mListener.onSoftKeyboardOpened(keyboardHeight);
            }
        } else if (mOpened && keyboardHeight <= rootHeight / 4) {
            mOpened = false;
            if (mListener != null) {
                mListener.onSoftKeyboardClosed();
            }
        }
    }

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeight);

        void onSoftKeyboardClosed();
    }
}
