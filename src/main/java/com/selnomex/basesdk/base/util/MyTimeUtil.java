/*
 * Runs a listener on the main thread, either once after a delay or repeatedly at a fixed interval,
 * through one Handler bound to the main looper. Each instance keeps at most one pending task, and
 * starting again removes the old one first.
 */
package com.selnomex.basesdk.base.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 定时器，回调在主线程
 */
public class MyTimeUtil {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable task;

    /**
     * 开启定时器，立即开始，每隔millisecond执行一次
     *
     * @param millisecond 间隔时间
     * @param listener    时间到
     */
    public void start(long millisecond, TimeListener listener) {
        // With a delay of 0, the first run comes on the next pass of the main loop and then
        // repeats every millisecond value after that.
        startWithDelay(millisecond, 0, listener);
    }

    /**
     * 延迟delay毫秒后执行一次
     *
     * @param delay    毫秒的延迟时间
     * @param listener 时间到
     */
    public void startWithDelay(long delay, TimeListener listener) {
        stop();
        task = new Runnable() {
            @Override
            public void run() {
                // Cleared before the listener runs, so a stop call made inside the listener has
                // nothing left to remove.
                task = null;
                listener.run();
            }
        };
        handler.postDelayed(task, delay);
    }

    /**
     * 延迟delay毫秒后开始，每隔millisecond执行一次
     *
     * @param millisecond 间隔时间
     * @param delay       毫秒的延迟时间
     * @param listener    时间到
     */
    public void startWithDelay(long millisecond, long delay, TimeListener listener) {
        stop();
        task = new Runnable() {
            @Override
            public void run() {
                Runnable current = this;
                listener.run();
                // If the listener called stop or started a new task, task no longer points here
                // and the repetition ends.
                if (task == current) {
                    handler.postDelayed(current, millisecond);
                }
            }
        };
        handler.postDelayed(task, delay);
    }

    /**
     * 停止计时器
     */
    public void stop() {
        if (task != null) {
            handler.removeCallbacks(task);
            task = null;
        }
    }

    public interface TimeListener {
        void run();
    }
}
