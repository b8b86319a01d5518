/*
 * Final subclass of ZMUGCPostActivity that binds the post screen's views into the parent's fields,
 * wires five click handlers and offers intent builders for opening the screen. During onCreate it
 * installs its own view-change notifier and registers itself, so a setContentView call made inside
 * super.onCreate triggers onViewChanged. onViewChanged looks up every view, attaches the clicks
 * and then calls init(). The previous notifier is restored afterwards. IntentBuilder_ starts the
 * screen from a Context or a Fragment and sends results to the fragment when one was given.
 */
package com.belrador.dorvezo.my.modules.ugc.post;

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
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ZMUGCPostActivity_ extends ZMUGCPostActivity implements HasViews, OnViewChangedListener {
    /**
     * Per-instance notifier; the setContentView overrides fire it so this activity's onViewChanged
     * runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the static current notifier first makes init_ register this activity on its own
        // notifier; restoring it after super.onCreate puts the previous one back for other
        // screens.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Has to come before super.onCreate: if the parent sets the content view there, the
        // listener must already be registered or the views would never be bound.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups go straight to the activity window, so views exist only after a content view has
        // been set.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fires after every content change, so onViewChanged, including init(), runs again each
        // time the layout is replaced.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view id missing from the layout leaves its field null; the casts require the layout's
        // view types to match, and mTopSpace is kept as a plain View.
        mTopSpace = hasViews.internalFindViewById(R.id.placeHolderView);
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
        View view_nav_close = hasViews.internalFindViewById(R.id.nav_close);
        // Click handlers attach only to views that were found, and each forwards to the parent's
        // handler method.
        if (view_nav_close != null) {
            view_nav_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ZMUGCPostActivity_.this.closeClick();
                }
            }
            );
        }
        if (sendButton != null) {
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ZMUGCPostActivity_.this.sendButtonClick();
                }
            }
            );
        }
        if (notRecommendTV != null) {
            notRecommendTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ZMUGCPostActivity_.this.onNotRecommendTVClick();
                }
            }
            );
        }
        if (recommendTV != null) {
            recommendTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ZMUGCPostActivity_.this.onRecommendTVClick();
                }
            }
            );
        }
        if (ruleTV != null) {
            ruleTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ZMUGCPostActivity_.this.ruleButtonClick();
                }
            }
            );
        }
        // Called last, after every field is bound and every click wired, so the parent's init can
        // rely on them.
        init();
    }

    /**
     * Starts ZMUGCPostActivity_ through the inherited intent, context and lastOptions fields.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {
        private Fragment fragment;

        public IntentBuilder_(Context context) {
            super(context, ZMUGCPostActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as context; the fragment is kept so results go
            // back to it.
            super(fragment.getActivity(), ZMUGCPostActivity_.class);
            this.fragment = fragment;
        }

        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            // The fragment is tried first so onActivityResult reaches it; otherwise an Activity
            // context starts the screen for a result with any stored options, and any other
            // context falls back to startActivity, which drops the request code and returns no
            // result.
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent);
            }
            // The returned starter holds only the context.
            return new org.androidannotations.api.builder.PostActivityStarter(context);
        }
    }
}
