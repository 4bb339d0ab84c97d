/*
 * Ends a pull-to-refresh gesture after a delay without fetching anything. doInBackground sleeps on
 * a worker thread, then onPostExecute, on the UI thread, tells the refresh view to finish.
 */
package com.galtevia.fragment;

import android.os.AsyncTask;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Waits a fixed 4 seconds off the UI thread, then calls onRefreshComplete() on the refresh view.
 */
final class RefreshDelayTask extends AsyncTask<Object, Object, Object> {

    PullToRefreshBase refreshView;

    public RefreshDelayTask(PullToRefreshBase refreshView) {
        this.refreshView = refreshView;
    }

    private static Void sleep() {
        try {
            Thread.sleep(4000);
        } catch (InterruptedException e) {
        }
        return null;
    }

    @Override
    protected Object doInBackground(Object... objects) {
        return sleep();
    }

    @Override
    protected void onPostExecute(Object result) {
        refreshView.onRefreshComplete();
        super.onPostExecute(result);
    }
}
