/*
 * Base RxJava subscriber that opens a loading dialog on the given Activity when a call starts, and
 * closes it on completion or error before unsubscribing; subclasses must handle errors in
 * onException.
 */
package com.belrador.dorvezo.api;

import android.app.Activity;
import android.text.TextUtils;

import com.belrador.dorvezo.utils.ExitApplication;
import com.belrador.dorvezo.utils.UIHelper;

import rx.Subscriber;

public abstract class ProgressSubscriber<T> extends Subscriber<T>  {
    Activity act = null;
    public ProgressSubscriber(Activity act) {
        this.act = act;
    }
    /**
     * Takes whichever activity is on top when the subscriber is constructed, not when it starts.
     */
    public ProgressSubscriber() {
        this.act =  ExitApplication.getInstance().getTopActivity();
    }

    @Override
    public void onStart() {
        if(show())
        {
            // An empty tip falls back to "加载中".
            UIHelper.showBlackDialogRx(act, TextUtils.isEmpty(getProgressTip()) ? "加载中" : getProgressTip(),1);
        }
    }

    /**
     * A non-empty tip forces the dialog even when showProgressbar returns false.
     */
    protected boolean show() {
        return showProgressbar() || !TextUtils.isEmpty(getProgressTip());
    }

    @Override
    public void onCompleted() {
        UIHelper.CloseDialog(act);
        unsubscribe();
    }

    @Override
    public void onError(Throwable e) {
        UIHelper.CloseDialog(act);
        onException(e);
        unsubscribe();

    }

    protected String getProgressTip() {
        return null;
    }

    public abstract void onException(Throwable e);

    protected  boolean showProgressbar(){
        return true;
    }
}
