/*
 * Turns a text view into a countdown that posts itself as a Runnable. start saves the current
 * text, disables the view and queues the first tick. Each tick shows the remaining seconds,
 * informs the listener and reposts itself one second later until the count reaches zero, when the
 * saved text, the enabled state and the listener's stop come back. Detaching from the window drops
 * the pending tick.
 */
package com.jiusen.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Send-code button: start() counts 60 seconds down, disabled while timing, then restores its text.
 */
public class CountdownView extends AppCompatTextView implements Runnable {

    private static final int TOTAL_SECOND = 60;

    /**
     * Public and unguarded: true from start until the zero tick runs.
     */
    public boolean isTiming;

    private int mCurrentSecond;
    private CharSequence mRecordText;
    private OnTimeListener mListener;

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimelistener(OnTimeListener listener) {
        mListener = listener;
    }

    public void start() {
        mRecordText = getText();
        isTiming = true;
        setEnabled(false);
        mCurrentSecond = TOTAL_SECOND;
        post(this);
    }

    @Override
    public void run() {
        // Trace: start sets 60, so the first tick shows "60 s". Repeated ticks show 59 down to 1,
        // and the next one finds 0 and restores the text, about 60 seconds after start.
        if (mCurrentSecond == 0) {
            isTiming = false;
            setText(mRecordText);
            setEnabled(true);
            if (mListener != null) {
                mListener.stop();
            }
            return;
        }
        setText(mCurrentSecond + " s");
        if (mListener != null) {
            mListener.time(mCurrentSecond);
        }
        mCurrentSecond--;
        postDelayed(this, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the queued tick ends the countdown without the zero branch, so isTiming stays
        // true, the saved text is not restored and stop is not called.
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }

    public interface OnTimeListener {
        void time(int time);

        void stop();
    }
}
