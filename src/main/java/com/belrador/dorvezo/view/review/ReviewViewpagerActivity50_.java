/*
 * Extends ReviewViewpagerActivity50 with the wiring around it. The extras are copied into its
 * fields before its onCreate runs, and each setContentView call triggers a lookup of its views
 * followed by init(). The static intent methods return a builder that starts this class, sending
 * the result to a fragment when built from one. The nested fragment class does the same for each
 * review list page: it binds once per created view and clears its views when that view is
 * destroyed.
 */
package com.belrador.dorvezo.view.review;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.belrador.dorvezo.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Reads the review filters from the launch intent, binds activity_review_viewpager50 and runs
 * init(). Its nested ReviewFragment50_ binds each tab's review list.
 */
public final class ReviewViewpagerActivity50_
    extends ReviewViewpagerActivity50
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys read by injectExtras_; a launcher must use the same keys for its values to
     * arrive.
     */
    public final static String FROM_EXTRA = "from";
    public final static String TITLE_EXTRA = "title";
    public final static String TFT_TYPE_EXTRA = "TFTType";
    public final static String TFTID_EXTRA = "TFTID";
    public final static String HOTELID_EXTRA = "hotelid";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in while init_ registers, so the registration lands on this
        // instance's notifier; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // After super.onCreate, so the base onCreate has run before the views are bound.
        setContentView(R.layout.activity_review_viewpager50);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * This runs before super.onCreate, so the fields already hold the extras by the time the base
     * onCreate runs.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each setContentView overload notifies after the content is set, so onViewChanged rebinds the
     * views and runs init() again on every call.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view whose id is absent from the layout comes back null. init() runs only after all
        // three lookups.
        viewPager = hasViews.internalFindViewById(R.id.viewPager);
        viewPagerTabs = hasViews.internalFindViewById(R.id.viewPagerTabs);
        titleView = hasViews.internalFindViewById(R.id.titleView);
        init();
    }

    /**
     * Only keys present in the extras overwrite a field; without extras, or with a key missing,
     * the field keeps its current value.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(FROM_EXTRA)) {
                from = extras_.getInt(FROM_EXTRA);
            }
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = extras_.getString(TITLE_EXTRA);
            }
            if (extras_.containsKey(TFT_TYPE_EXTRA)) {
                TFTType = extras_.getString(TFT_TYPE_EXTRA);
            }
            if (extras_.containsKey(TFTID_EXTRA)) {
                TFTID = extras_.getString(TFTID_EXTRA);
            }
            if (extras_.containsKey(HOTELID_EXTRA)) {
                hotelid = extras_.getString(HOTELID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading after setIntent makes getIntent and the fields agree. Keys absent from the
        // new intent keep the old values.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ReviewViewpagerActivity50_.class);
        }

        /**
         * The fragment's activity serves as the context, and the fragment itself is kept so that a
         * result goes back to it.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ReviewViewpagerActivity50_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // There are three routes. From a fragment, the fragment receives the result. From an
            // activity context, ActivityCompat starts the activity with any options set. From any
            // other context, a plain startActivity runs and the request code is dropped, so no
            // result is delivered.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

    /**
     * Binds fragment_review_list50 (the list and its empty view), then runs init().
     */
    public static final class ReviewFragment50_
            extends ReviewFragment50
            implements HasViews, OnViewChangedListener {

        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
        private View contentView_;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // The notifier is swapped in while init_ registers, so the registration lands on this
            // instance's notifier; the previous one is restored afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            init_(savedInstanceState);
            super.onCreate(savedInstanceState);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            // Null outside the window between onCreateView and onDestroyView.
            return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A view returned by the base class is used as is; otherwise the list layout is
            // inflated without attaching, since the fragment manager adds the returned view to the
            // container itself.
            contentView_ = super.onCreateView(inflater, container, savedInstanceState);
            if (contentView_ == null) {
                contentView_ = inflater.inflate(R.layout.fragment_review_list50, container, false);
            }
            return contentView_;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Dropping the references lets the destroyed view be freed; they are set again when
            // the next view is created.
            contentView_ = null;
            reviewListLv = null;
            emptyView = null;
            textView1 = null;
        }

        private void init_(Bundle savedInstanceState) {
            OnViewChangedNotifier.registerOnViewChangedListener(this);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // This is notified after super.onViewCreated, by which time contentView_ is set, so
            // the lookups in onViewChanged find the new view.
            onViewChangedNotifier_.notifyViewChanged(this);
        }

        public static FragmentBuilder_ builder() {
            return new FragmentBuilder_();
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            reviewListLv = hasViews.internalFindViewById(R.id.reviewListLv);
            emptyView = hasViews.internalFindViewById(R.id.emptyView);
            textView1 = hasViews.internalFindViewById(R.id.textView1);
            init();
        }

        public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, ReviewFragment50>
        {

            @Override
            public ReviewFragment50 build() {
                // The builder's arguments go in through setArguments, so they survive the fragment
                // being recreated.
                ReviewFragment50_ fragment_ = new ReviewFragment50_();
                fragment_.setArguments(args);
                return fragment_;
            }
        }
    }

}
