/*
 * Subclass that fills ShangHomeTabView's view fields once its child views exist. Each constructor
 * runs init_, which registers this view with its own notifier while that notifier is briefly
 * installed as the static one. onFinishInflate fires that notifier once, which calls
 * onViewChanged. onViewChanged looks up the five items, the badge views and the count text,
 * gathers the tab icons and labels into lists, sets the item clicks to go to onItemClick, and
 * calls init() last.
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

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

/**
 * Binds the five tab items of the layout that holds this view (icons and labels in tab order,
 * the badges), wires the item clicks, then runs init().
 */
public final class ShangHomeTabView_ extends ShangHomeTabView implements HasViews, OnViewChangedListener {

    /**
     * Makes the binding run at most once, even if onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ShangHomeTabView_(Context context) {
        super(context);
        init_();
    }

    public ShangHomeTabView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Binding and init() run before super.onFinishInflate, so the parent's version of that
            // method sees the fields already set.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swapping this view's notifier in makes the registration below land on it alone; putting
        // the previous one back leaves any outer view that is still being built with its own
        // notifier.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Searches only this view's subtree.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        itemView0 = hasViews.internalFindViewById(R.id.itemView0);
        itemView1 = hasViews.internalFindViewById(R.id.itemView1);
        itemView2 = hasViews.internalFindViewById(R.id.itemView2);
        itemView21 = hasViews.internalFindViewById(R.id.itemView21);
        itemView3 = hasViews.internalFindViewById(R.id.itemView3);
        redIcon2 = hasViews.internalFindViewById(R.id.redIcon2);
        redIcon3 = hasViews.internalFindViewById(R.id.redIcon3);
        numTV = hasViews.internalFindViewById(R.id.numTV);
        imageViews = new ArrayList<>();
        textViews = new ArrayList<>();
        // The two arrays pair by index: tabIcon i goes with tabText i.
        int[] icons = {R.id.tabIcon0, R.id.tabIcon1, R.id.tabIcon2, R.id.tabIcon3, R.id.tabIcon4};
        int[] texts = {R.id.tabText0, R.id.tabText1, R.id.tabText2, R.id.tabText3, R.id.tabText4};
        for (int i = 0; i < icons.length; i++) {
            GifImageView icon = hasViews.internalFindViewById(icons[i]);
            TextView text = hasViews.internalFindViewById(texts[i]);
            // Ids not found are skipped, so a list can hold fewer than five entries, and its
            // indexes then no longer match tab numbers.
            if (icon != null) {
                imageViews.add(icon);
            }
            if (text != null) {
                textViews.add(text);
            }
        }
        // itemView21 is clickable alongside the numbered items. All five share onItemClick, which
        // tells them apart by the view it is given.
        View[] items = {itemView0, itemView1, itemView2, itemView21, itemView3};
        for (View item : items) {
            if (item != null) {
                item.setOnClickListener(view -> ShangHomeTabView_.this.onItemClick(view));
            }
        }
        // Runs last, so init() sees every field and both lists filled.
        init();
    }
}
