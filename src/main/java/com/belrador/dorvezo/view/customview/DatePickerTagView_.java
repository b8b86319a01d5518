/*
 * Subclass of DatePickerTagView that, on its first onFinishInflate, inflates the date_picker_view
 * layout into itself, looks up the title and date text views, sends clicks on the date view to
 * showDatePicker, and then calls init. The build factories create an instance and call
 * onFinishInflate themselves, so a view made in code ends up in the same state as one inflated
 * from XML. The alreadyInflated_ flag makes sure the layout is inflated only once, even when
 * onFinishInflate runs twice.
 */
package com.belrador.dorvezo.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belrador.dorvezo.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DatePickerTagView_
    extends DatePickerTagView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate so that a second call, from the framework or after a build
     * factory, skips inflation and binding and only reaches super.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DatePickerTagView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public DatePickerTagView_(Context context) {
        super(context);
        init_();
    }

    public static DatePickerTagView build(Context context, AttributeSet attrs) {
        DatePickerTagView_ instance = new DatePickerTagView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.date_picker_view, this);
            // Calls back into onViewChanged on this view once the children exist, because init_
            // registered this view with this notifier.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public static DatePickerTagView build(Context context) {
        DatePickerTagView_ instance = new DatePickerTagView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Makes this view's own notifier the current one just long enough to register on it, then
        // restores the previous current notifier, so the registration does not leak onto it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        textViewTitle = ((TextView) hasViews.internalFindViewById(R.id.textViewTitle));
        textViewDate = ((TextView) hasViews.internalFindViewById(R.id.textViewDate));
        // The click handler is attached only when the layout actually contains a textViewDate.
        if (textViewDate!= null) {
            textViewDate.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    DatePickerTagView_.this.showDatePicker();
                }

            }
            );
        }
        // init runs last, after both fields have been looked up and the click handler is set.
        init();
    }

}
