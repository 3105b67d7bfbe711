/*
 * Keeps one process-wide list of live activities in an eagerly built singleton, which every caller
 * reaches through getAppManager. The list is an unsynchronized ArrayList that is shared by all
 * callers.
 */
package com.example.app.huitao.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities alive now (BaseActivity adds itself in onCreate and removes itself in onDestroy).
 */
public class AppManager {

    private static final AppManager INSTANCE = new AppManager();
    private final List<Activity> activities = new ArrayList<>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        // Adding the same activity twice lists it twice, and a single remove then takes out only
        // one of the entries.
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * The number of activities alive, the caller included.
     */
    public int allCountActivity() {
        return activities.size();
    }
}
