/*
 * Binds PriceRangeView to its layout. The first onFinishInflate inflates price_range_view into the
 * view, then the notifier calls onViewChanged, which looks up the picker and title views and calls
 * init. The constructors register the view with its own notifier. The build factories call
 * onFinishInflate themselves for views created in code.
 */
package com.belrador.dorvezo.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.velvatix.rangepickerlibrary.RangePicker;
import com.belrador.dorvezo.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PriceRangeView_ extends PriceRangeView implements HasViews, OnViewChangedListener {

    /**
     * Prevents a second inflation when both a build factory and the framework call
     * onFinishInflate.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PriceRangeView_(Context context) {
        super(context);
        init_();
    }

    public PriceRangeView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static PriceRangeView build(Context context) {
        PriceRangeView_ instance_ = new PriceRangeView_(context);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.price_range_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier just for the registration, then restores the previous
        // one, so the listener is registered with this view's notifier alone.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static PriceRangeView build(Context context, AttributeSet attrs) {
        PriceRangeView_ instance_ = new PriceRangeView_(context, attrs);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // init uses both fields, so it runs only after the lookups.
        rangeSeekBar = (RangePicker) hasViews.internalFindViewById(R.id.rangeSeekBar);
        textViewTitle = (TextView) hasViews.internalFindViewById(R.id.textViewTitle);
        init();
    }

}
