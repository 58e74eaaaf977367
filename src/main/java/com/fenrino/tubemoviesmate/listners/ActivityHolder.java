package com.fenrino.tubemoviesmate.listners;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Keeps the detail and search screens that are open, so that BaseActivity.clearActivity can
 * close them together.
 */
public class ActivityHolder {

    private static ActivityHolder instance;
    private final ArrayList<Activity> activities = new ArrayList<>();

    private ActivityHolder() {
    }

    public static ActivityHolder getInstance() {
        if (instance == null) {
            instance = new ActivityHolder();
        }
        return instance;
    }

    public ArrayList<Activity> getActivities() {
        return activities;
    }
}
