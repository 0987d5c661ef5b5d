/*
 * Provides the base for screens. onCreate first registers the activity with ActivityStackManager,
 * so the stack holds it before any subclass code runs. The TitleBar found in the content tree gets
 * this activity as its listener before initView, so title changes made in initView reach the bar.
 * onDestroy removes the activity from the stack again. Helpers cover click wiring by id, starting
 * an activity by class, and delayed posts on a handler shared by all screens.
 */
package com.valtania.app.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.valtania.app.action.SwipeAction;
import com.valtania.app.action.ToastAction;
import com.valtania.app.helper.ActivityStackManager;

/**
 * Base of every screen: content view from getLayoutId(), ButterKnife, title bar, initView then initData.
 */
public abstract class MyActivity extends AppCompatActivity
        implements ToastAction, SwipeAction, OnTitleBarListener, View.OnClickListener {

    /**
     * Static and bound to the main looper, so every screen shares it and posted runnables run on
     * the UI thread. Nothing here removes them when an activity is destroyed.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private TitleBar mTitleBar;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStackManager.getInstance().add(this);
        setContentView(getLayoutId());
        // Must follow setContentView because ButterKnife looks up views in the inflated layout.
        // Bound fields are ready by the time initView runs.
        ButterKnife.bind(this);
        mTitleBar = findTitleBar(findViewById(android.R.id.content));
        if (mTitleBar != null) {
            mTitleBar.setOnTitleBarListener(this);
        }
        initView();
        initData();
    }

    /**
     * Searches depth-first in child order and returns the first TitleBar found: the view itself if
     * it is one, otherwise a descendant. Returns null when the tree has none.
     */
    private static TitleBar findTitleBar(View view) {
        if (view instanceof TitleBar) {
            return (TitleBar) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TitleBar bar = findTitleBar(group.getChildAt(i));
                if (bar != null) {
                    return bar;
                }
            }
        }
        return null;
    }

    @Override
    public void setTitle(CharSequence title) {
        // Keeps the activity title and the bar text in step. Before onCreate has found the bar,
        // mTitleBar is null and only the activity title changes.
        super.setTitle(title);
        if (mTitleBar != null) {
            mTitleBar.setTitle(title);
        }
    }

    public Context getContext() {
        return this;
    }

    public void setOnClickListener(int... ids) {
        for (int id : ids) {
            // Each id must exist in the layout, or findViewById returns null and this throws.
            // Clicks are routed to onClick, which is empty here for subclasses to override.
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
    }

    public void startActivity(Class<? extends Activity> clazz) {
        startActivity(new Intent(this, clazz));
    }

    public boolean postDelayed(Runnable r, long delayMillis) {
        // Returns what Handler.postDelayed returns, false when the main looper is exiting, and the
        // runnable outlives this activity.
        return HANDLER.postDelayed(r, delayMillis);
    }

    @Override
    public void onLeftClick(View v) {
        // Makes the title bar's left button behave like the system back key.
        onBackPressed();
    }

    @Override
    public void onTitleClick(View v) {
    }

    @Override
    public void onRightClick(View v) {
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy drops this activity from the stack before the
        // framework finishes tearing it down.
        ActivityStackManager.getInstance().remove(this);
        super.onDestroy();
    }
}
