/*
 * Wraps one java.util.Timer per instance that calls a TimeListener repeatedly; starting again
 * cancels the running timer first, and stop cancels the timer and drops it.
 */
package com.belrador.dorvezo.my.base.utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时器工具类
 */
public class MyTimeUtil {
    private Timer timer;

    /**
     * 开启定时器
     *
     * @param millisecond 间隔时间
     * @param listener    时间到
     */
    public void start(long millisecond, TimeListener listener) {
        this.startWithDelay(millisecond, 0, listener);
    }

    /**
     * 开启定时器
     *
     * @param millisecond 间隔时间
     * @param delay       毫秒的延迟时间
     * @param listener    时间到
     */
    public void startWithDelay(long millisecond, long delay, TimeListener listener) {
        // Cancelling first keeps at most one timer alive per instance; a cancelled Timer cannot be
        // rescheduled, so a new one is built.
        stop();
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread, not the Android main thread.
                listener.run();
            }
        };
        // Fixed-delay repetition; millisecond must be positive or schedule throws
        // IllegalArgumentException.
        timer.schedule(task, delay, millisecond);
    }

    /**
     * 停止计时器
     */
    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

    }

    public interface TimeListener {
        void run();
    }
}
