/*
 * Receives a finished task and the value its doInBackground returned.
 */
package com.valbedor.mobilepayment;

/**
 * 任务完成的回调
 */
public interface TaskCallback {
    void onTaskFinished(BaseTask<?> task, Object result);
}
