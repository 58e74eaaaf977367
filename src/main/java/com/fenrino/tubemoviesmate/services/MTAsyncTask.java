/*
 * Base class for background tasks that keeps the activity they belong to and adds a no-argument
 * execute that picks how the task is dispatched.
 */
package com.fenrino.tubemoviesmate.services;

import android.os.AsyncTask;
import android.os.Build;

import com.fenrino.tubemoviesmate.activity.BaseActivity;

public abstract class MTAsyncTask extends AsyncTask<Object, Object, Object> {
    public BaseActivity mBaseActivity;

    /**
     * Resolves string resources through the stored activity, so it throws if the task was built
     * with a null activity.
     */
    public String getString(int resId) {
        return mBaseActivity.getString(resId);
    }

    /**
     * Parameterized constructor.
     *
     * @param pBaseActivity which holds Activity
     */
    public MTAsyncTask(BaseActivity pBaseActivity) {
        mBaseActivity = pBaseActivity;
    }

    /**
     * On HONEYCOMB and later the task runs on the shared thread pool; on earlier levels it falls
     * back to the default execute path.
     */
    public final void execute() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        } else {
            execute((Void) null);
        }

    }
}
