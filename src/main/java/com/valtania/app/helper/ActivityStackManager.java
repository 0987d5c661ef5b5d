/*
 * Process-wide list of live activities, reached through one static instance, that can finish all
 * of them at once.
 */
package com.valtania.app.helper;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the live screens (MyActivity adds and removes itself).
 */
public final class ActivityStackManager {

    private static final ActivityStackManager INSTANCE = new ActivityStackManager();

    private final List<Activity> mActivities = new ArrayList<>();

    public static ActivityStackManager getInstance() {
        return INSTANCE;
    }

    public void add(Activity activity) {
        mActivities.add(activity);
    }

    public void remove(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * The loop walks a copy, so a remove() made while the activities finish cannot disturb it.
     */
    public void finishAllActivities() {
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
    }
}
