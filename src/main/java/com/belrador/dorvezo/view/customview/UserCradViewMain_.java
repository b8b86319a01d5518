/*
 * The main-page card that inflates its layout, copies the card's child views into the inherited
 * fields by ID, and then runs init. The constructor registers this object with its own change
 * notifier. The first onFinishInflate inflates the layout and fires that notifier, which calls
 * back onViewChanged. The build factories call onFinishInflate themselves, so cards made in code
 * have their views before bind is used.
 */
package com.belrador.dorvezo.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.belrador.dorvezo.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserCradViewMain_ extends UserCradViewMain implements HasViews, OnViewChangedListener {

    /**
     * Stops a second inflation when both build and the framework call onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public UserCradViewMain_(Context context) {
        super(context);
        init_();
    }

    public UserCradViewMain_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Use this rather than the constructor when creating the card in code, since only this
     * triggers inflation.
     */
    public static UserCradViewMain build(Context context, AttributeSet attrs) {
        UserCradViewMain_ instance = new UserCradViewMain_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static UserCradViewMain build(Context context) {
        UserCradViewMain_ instance = new UserCradViewMain_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.user_card_view_in_main, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Static registration goes to the current global notifier, so this one is swapped in for
        // the call and the previous one is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        imageView = (SimpleDraweeView) hasViews.internalFindViewById(R.id.imageView);
        textViewUserName = (TextView) hasViews.internalFindViewById(R.id.textViewUserName);
        textViewDescription = (TextView) hasViews.internalFindViewById(R.id.textViewDescription);
        textViewFansCount = (TextView) hasViews.internalFindViewById(R.id.textViewFansCount);
        viewEdit = (TextView) hasViews.internalFindViewById(R.id.viewEdit);
        layoutImageView = hasViews.internalFindViewById(R.id.layoutImageView);
        // init runs only after every field is assigned, so the code it calls can rely on the
        // views.
        init();
    }

}
