/*
 * Queues tasks on a single-thread executor and keeps each task and its result at the same index in
 * two parallel lists that only grow. dispatch runs the task when run is true and delivers the
 * stored result when it is false. List access is synchronized, but doInBackground and callbacks
 * run outside the lock.
 */
package com.valbedor.mobilepayment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在一个工作线程上依次执行任务：每个任务先执行doInBackground，再把结果交给它的回调
 */
public class TaskDispatcher {
    private final List<BaseTask<?>> tasks = new ArrayList<>();
    private final List<Object> results = new ArrayList<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public synchronized void submit(BaseTask<?> task) {
        tasks.add(task);
        results.add(null);
        // The index just filled is passed on; it stays valid because positions never shift.
        executor.execute(new SequenceRunnable(this, tasks.size() - 1));
    }

    /**
     * @param run true：执行任务；false：把结果交给回调。已取消的任务两步都跳过
     */
    void dispatch(int position, boolean run) {
        BaseTask<?> task;
        synchronized (this) {
            task = tasks.get(position);
            if (!run) {
                // Nulling the slot on delivery means the finished task is no longer referenced.
                tasks.set(position, null);
            }
        }
        if (task.cancelled) {
            return;
        }
        if (run) {
            Object result = task.doInBackground();
            synchronized (this) {
                results.set(position, result);
            }
        } else if (task.callback != null) {
            Object result;
            synchronized (this) {
                // set returns the old value, so the result is fetched and cleared in one step.
                result = results.set(position, null);
            }
            task.callback.onTaskFinished(task, result);
        } else {
            synchronized (this) {
                results.set(position, null);
            }
        }
    }
}
