package com.quanoto.lib.jinmanager.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quanoto.lib.util.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * The live activities, oldest first. Activities push themselves in onCreate, pop in onDestroy
 * and call reStart() in onResume.
 */
public class ScreenManager {
    private static ScreenManager instance;
    private final List<Activity> mActivities = new ArrayList<Activity>();
    private Context mAppContext;
    private Class<?> mPendingRestart;

    public static ScreenManager getScreenManager() {
        if (instance == null) {
            instance = new ScreenManager();
        }
        return instance;
    }

    public void pushActivity(Activity activity) {
        mAppContext = activity.getApplicationContext();
        mActivities.add(activity);
    }

    public void popActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /** The most recently created activity still alive, or null. */
    public Activity currentActivity() {
        return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
    }

    /** Finishes every tracked activity except the current one. */
    public void popAllActivityExceptOne() {
        Activity current = currentActivity();
        for (Activity activity : new ArrayList<Activity>(mActivities)) {
            if (activity != current) {
                activity.finish();
                mActivities.remove(activity);
            }
        }
    }

    /**
     * Carries out a restart that could not finish, e.g. because the app had no context yet or the
     * system refused to start an activity from the background. Once the target screen itself
     * resumes, nothing is pending any more.
     */
    public void reStart() {
        if (mPendingRestart == null) {
            return;
        }
        Activity current = currentActivity();
        if (current != null && current.getClass() == mPendingRestart) {
            mPendingRestart = null;
        } else {
            reStart(mPendingRestart);
        }
    }

    /**
     * Finishes every tracked activity and opens cls in a new task with the extra remoteLogin=true
     * (the account was logged in on another device). Needs no Activity: it starts from the
     * Application context.
     */
    public void reStart(Class<?> cls) {
        mPendingRestart = cls;
        for (Activity activity : new ArrayList<Activity>(mActivities)) {
            activity.finish();
        }
        mActivities.clear();
        if (mAppContext != null) {
            Intent intent = new Intent(mAppContext, cls);
            intent.putExtra(Constants.REMOTE_LOGIN, true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mAppContext.startActivity(intent);
        }
    }
}
