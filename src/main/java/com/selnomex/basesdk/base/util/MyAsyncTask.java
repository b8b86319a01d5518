/*
 * Wraps AsyncTask so a listener supplies the work. doInBackground runs on a worker thread, and its
 * returned string goes to doResult on the main thread.
 */
package com.selnomex.basesdk.base.util;

import android.os.AsyncTask;

public class MyAsyncTask extends AsyncTask<Object, Integer, String> {
    private MyAsyncTaskListener listener;

    public interface MyAsyncTaskListener {
        String doInBackground(Object... params);

        void doResult(String result);
    }

    public MyAsyncTask(MyAsyncTaskListener listener) {
        this.listener = listener;

    }

    //运行在后台的任务
    @Override
    protected String doInBackground(Object... params) {
        return listener.doInBackground(params);
    }

    //更新数据
    @Override
    protected void onPostExecute(String s) {
        listener.doResult(s);
    }
}
