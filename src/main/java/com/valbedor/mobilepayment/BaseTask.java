/*
 * Base for work run by TaskDispatcher; it holds the callback that receives the result and the
 * cancelled flag the dispatcher checks before each step.
 */
package com.valbedor.mobilepayment;

/**
 * 后台任务：TaskDispatcher在工作线程上调用doInBackground，再把结果交给回调
 */
public abstract class BaseTask<T> {
    protected final TaskCallback callback;
    /** 能否取消；不可取消的任务在取消后仍会执行 */
    protected boolean cancelable = true;
    boolean cancelled;

    public BaseTask(TaskCallback callback) {
        this.callback = callback;
    }

    public abstract T doInBackground();

    /**
     * @return 是否已取消
     */
    public boolean cancel() {
        // A task whose cancelable is false is not marked, so the return value shows whether
        // cancelling worked.
        if (cancelable) {
            cancelled = true;
        }
        return cancelled;
    }
}
