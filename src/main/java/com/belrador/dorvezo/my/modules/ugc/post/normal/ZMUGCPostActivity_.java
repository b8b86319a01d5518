/*
 * Subclass of the post screen that finds its views by id, binds click handlers to its methods, and
 * offers an intent builder for starting it. onCreate installs this instance's notifier and
 * registers the activity with it before running the parent's onCreate. Each setContentView
 * override then notifies that notifier, which calls onViewChanged. onViewChanged fills the
 * parent's view fields, attaches the listeners and finally calls init, so init runs with the
 * fields already set. After the parent's onCreate, the previous notifier is restored.
 */
package com.belrador.dorvezo.my.modules.ugc.post.normal;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.my.thirdlibs.WithBackgroundTextView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ZMUGCPostActivity_
        extends ZMUGCPostActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Holds the listeners registered in init_; it receives the notification from every
     * setContentView call on this instance.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier the one that
        // registerOnViewChangedListener adds to, and returns the notifier it replaced so that one
        // can be put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Registration has to come before super.onCreate, because the parent's onCreate may set
        // the content view. A notification sent before registration would reach no listener and
        // leave the view fields null.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the previous notifier keeps registrations from objects created later out of
        // this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a caller that expects the wrong view type gets a
        // ClassCastException where the result is used.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying only after the layout is in place lets onViewChanged find the views. Each call
        // to any form of setContentView repeats the lookups, the listener binding and init.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view,
                               ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the current layout has no view with that id, which is why
        // each listener below is attached only when its view was found.
        mTopSpace = hasViews.internalFindViewById(R.id.mTopSpace);
        imageRecyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.image_recyclerView);
        ruleTV = (TextView) hasViews.internalFindViewById(R.id.rule_button);
        inputET = (EditText) hasViews.internalFindViewById(R.id.ugc_post_inputET);
        tipNumTV = (TextView) hasViews.internalFindViewById(R.id.tipNumTV);
        sendButton = (TextView) hasViews.internalFindViewById(R.id.ugc_post_sendButton);
        nav_ugc_post_titleTV = (TextView) hasViews.internalFindViewById(R.id.nav_ugc_post_titleTV);
        ratingBar0 = (RatingBar) hasViews.internalFindViewById(R.id.ugc_star0);
        ratingBar1 = (RatingBar) hasViews.internalFindViewById(R.id.ugc_star1);
        ratingBar2 = (RatingBar) hasViews.internalFindViewById(R.id.ugc_star2);
        ratingBar3 = (RatingBar) hasViews.internalFindViewById(R.id.ugc_star3);
        ratingBar4 = (RatingBar) hasViews.internalFindViewById(R.id.ugc_star4);
        ratingBarTV0 = (TextView) hasViews.internalFindViewById(R.id.ugc_star_tv0);
        ratingBarTV1 = (TextView) hasViews.internalFindViewById(R.id.ugc_star_tv1);
        ratingBarTV2 = (TextView) hasViews.internalFindViewById(R.id.ugc_star_tv2);
        ratingBarTV3 = (TextView) hasViews.internalFindViewById(R.id.ugc_star_tv3);
        ratingBarTV4 = (TextView) hasViews.internalFindViewById(R.id.ugc_star_tv4);
        subRateBarLayout = (LinearLayout) hasViews.internalFindViewById(R.id.ugc_star_sub_layout);
        notRecommendTV = (WithBackgroundTextView) hasViews.internalFindViewById(R.id.ugc_not_recommendTV);
        recommendTV = (WithBackgroundTextView) hasViews.internalFindViewById(R.id.ugc_recommendTV);
        recommendIcon1 = (ImageView) hasViews.internalFindViewById(R.id.recommend_icon1);
        recommendIcon2 = (ImageView) hasViews.internalFindViewById(R.id.recommend_icon2);
        topicLayout = (LinearLayout) hasViews.internalFindViewById(R.id.topic_layout);
        productLayout = (LinearLayout) hasViews.internalFindViewById(R.id.product_layout);
        locationLayout = (LinearLayout) hasViews.internalFindViewById(R.id.location_layout);
        topicIcon = (ImageView) hasViews.internalFindViewById(R.id.topic_icon);
        topicRightIcon = (ImageView) hasViews.internalFindViewById(R.id.topic_right_icon);
        topicTitle = (TextView) hasViews.internalFindViewById(R.id.topic_title);
        topicDetail = (TextView) hasViews.internalFindViewById(R.id.topic_detail);
        productIcon = (ImageView) hasViews.internalFindViewById(R.id.product_icon);
        productTitle = (TextView) hasViews.internalFindViewById(R.id.product_name);
        locationIcon = (ImageView) hasViews.internalFindViewById(R.id.location_icon);
        locationTitle = (TextView) hasViews.internalFindViewById(R.id.location_name);
        // These two views are kept only in locals because they are needed for click binding and
        // nowhere else.
        View view_close = hasViews.internalFindViewById(R.id.nav_close);
        View view_score_prize = hasViews.internalFindViewById(R.id.score_prize_tv);
        if (view_close!= null) {
            view_close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ZMUGCPostActivity_.this.closeClick();
                }
            });
        }
        if (sendButton!= null) {
            sendButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ZMUGCPostActivity_.this.sendButtonClick();
                }
            });
        }
        if (view_score_prize!= null) {
            view_score_prize.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ZMUGCPostActivity_.this.onScorePrizeClick();
                }
            });
        }
        if (notRecommendTV!= null) {
            notRecommendTV.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ZMUGCPostActivity_.this.onNotRecommendTVClick();
                }
            });
        }
        if (recommendTV!= null) {
            recommendTV.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ZMUGCPostActivity_.this.onRecommendTVClick();
                }
            });
        }
        if (ruleTV!= null) {
            ruleTV.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ZMUGCPostActivity_.this.ruleButtonClick();
                }
            });
        }
        // init runs last so it can rely on every field above and every click listener being in
        // place.
        init();
    }

    /**
     * Builds the Intent for this screen; a fragment given to the constructor becomes the receiver
     * of any result.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, ZMUGCPostActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment must be attached when the builder is made, since its activity supplies
            // the context.
            super(fragment.getActivity(), ZMUGCPostActivity_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
