/*
 * Binds RecommendRadioView to its layout. The first onFinishInflate inflates recommend_radio_view
 * into the view, then the notifier calls onViewChanged. That method looks up the icons, labels and
 * the two clickable rows, wires each row to its handler, and calls init to show the unselected
 * state. The constructors register the view with its own notifier, and the build factories trigger
 * onFinishInflate for views made in code.
 */
package com.belrador.dorvezo.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrador.dorvezo.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RecommendRadioView_ extends RecommendRadioView implements HasViews, OnViewChangedListener {

    /**
     * Set before inflating, so a second onFinishInflate call does not inflate the layout again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public RecommendRadioView_(Context context) {
        super(context);
        init_();
    }

    public RecommendRadioView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * A view created in code gets no onFinishInflate from a layout inflater, so the factory calls
     * it to inflate and bind.
     */
    public static RecommendRadioView build(Context context) {
        RecommendRadioView_ instance_ = new RecommendRadioView_(context);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.recommend_radio_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * The previous global notifier is swapped out only for the registration and then put back, so
     * registration goes to this instance's notifier.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static RecommendRadioView build(Context context, AttributeSet attrs) {
        RecommendRadioView_ instance_ = new RecommendRadioView_(context, attrs);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        imageViewRecommend = (ImageView) hasViews.internalFindViewById(R.id.imageViewRecommend);
        imageViewNotRecommend = (ImageView) hasViews.internalFindViewById(R.id.imageViewNotRecommend);
        textViewRecommend = (TextView) hasViews.internalFindViewById(R.id.textViewRecommend);
        textViewNotRecommend = (TextView) hasViews.internalFindViewById(R.id.textViewNotRecommend);
        layoutRecommend = hasViews.internalFindViewById(R.id.layoutRecommend);
        layoutNotRecommend = hasViews.internalFindViewById(R.id.layoutNotRecommend);
        // A row missing from the layout is skipped and gets no listener.
        if (layoutRecommend != null) {
            layoutRecommend.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    RecommendRadioView_.this.onRecommendClick();
                }
            });
        }
        if (layoutNotRecommend != null) {
            layoutNotRecommend.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    RecommendRadioView_.this.onNotRecommendClick();
                }
            });
        }
        // Runs last, after every field is set, because refreshView paints the icons and labels.
        init();
    }

}
