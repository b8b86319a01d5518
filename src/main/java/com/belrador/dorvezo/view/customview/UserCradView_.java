/*
 * The plain user card that inflates its layout, copies the card's child views into the inherited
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

public final class UserCradView_ extends UserCradView implements HasViews, OnViewChangedListener {

    /**
     * Ensures the layout is added only once, whichever of build or the framework calls
     * onFinishInflate first.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public UserCradView_(Context context) {
        super(context);
        init_();
    }

    public UserCradView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Creates a fully inflated card from code; a card made only through its constructor has no
     * child views yet.
     */
    public static UserCradView build(Context context, AttributeSet attrs) {
        UserCradView_ instance = new UserCradView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static UserCradView build(Context context) {
        UserCradView_ instance = new UserCradView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.user_card_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The temporary swap sends the static registration to this card's notifier, then restores
        // the one that was active before.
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
        // Views are assigned first, so init and the size setup it calls run against a complete
        // layout.
        init();
    }

}
