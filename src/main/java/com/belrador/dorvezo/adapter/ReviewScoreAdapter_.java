/*
 * Provides the concrete adapter and row classes that ReviewScoreAdapter creates, built on the
 * AndroidAnnotations view API. Each row subclass inflates its own layout into itself; its
 * OnViewChangedNotifier then calls onViewChanged, which looks up child views by id into the base
 * class fields and attaches click listeners that route to the base class handlers. The order
 * matters: the constructor registers the listener, build triggers the single inflation, and only
 * after that may bind be called, because bind reads those fields.
 */
package com.belrador.dorvezo.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.view.customview.ImageViewPager;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * The adapter has no layout of its own; this subclass only supplies the context that the base
 * class uses to build rows.
 */
public final class ReviewScoreAdapter_ extends ReviewScoreAdapter {

    private Context context_;

    private ReviewScoreAdapter_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Returns a new adapter on every call; nothing is cached.
     */
    public static ReviewScoreAdapter_ getInstance_(Context context) {
        return new ReviewScoreAdapter_(context);
    }

    private void init_() {
        // Copies the context into the base class field that getView passes to the row builders.
        context = context_;
    }

    public void rebind(Context context) {
        // Lets a caller swap the context held by an existing adapter.
        context_ = context;
        init_();
    }

    /**
     * The review row that getView actually builds.
     */
    public static final class ReviewItem_
            extends ReviewItem
            implements HasViews, OnViewChangedListener {

        /**
         * One notifier per row, so view lookups and listeners are tied to this instance alone.
         */
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
        /**
         * Guards against inflating the layout a second time if onFinishInflate runs again.
         */
        private boolean alreadyInflated_ = false;

        public ReviewItem_(Context context, SparseArray<Boolean> openStatus) {
            super(context, openStatus);
            init_();
        }

        /**
         * The row is created in code rather than from XML, so Android never calls onFinishInflate;
         * build calls it directly to inflate and wire the views before the row is returned.
         */
        public static ReviewItem build(Context context, SparseArray<Boolean> openStatus) {
            ReviewItem_ instance = new ReviewItem_(context, openStatus);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.shang_review_item, this);
                // Fires onViewChanged right after inflation, when the child views exist, so every
                // field is set before build returns.
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            // The base LinearLayout callback still runs on every call, including repeats where no
            // inflation happens.
            super.onFinishInflate();
        }

        private void init_() {
            // registerOnViewChangedListener adds to whichever notifier is current, so this
            // notifier is swapped in for the call and the previous one is restored afterwards,
            // leaving any outer registration unchanged.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            // The unchecked cast trusts each caller to request the right view type for the id.
            return (T) findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // All fields are read from the inflated layout; an id missing from it leaves the field
            // null.
            from = ((TextView) hasViews.internalFindViewById(R.id.review_item_from));
            author = ((TextView) hasViews.internalFindViewById(R.id.review_item_author));
            date = ((TextView) hasViews.internalFindViewById(R.id.review_item_date));
            content = ((TextView) hasViews.internalFindViewById(R.id.review_item_content));
            title = ((TextView) hasViews.internalFindViewById(R.id.review_item_content_title));
            imageScore = ((ImageView) hasViews.internalFindViewById(R.id.imageViewScore));
            textViewRoomInfo = ((TextView) hasViews.internalFindViewById(R.id.textViewRoomInfo));
            imageViewUserAvatar = ((ImageView) hasViews.internalFindViewById(R.id.imageViewUserAvatar));
            layoutSwitchContent = hasViews.internalFindViewById(R.id.layoutSwitchContent);
            gridViewImages = ((GridView) hasViews.internalFindViewById(R.id.gridViewImages));
            textViewSwitch = ((TextView) hasViews.internalFindViewById(R.id.textViewSwitch));
            textViewUsefulCount = ((TextView) hasViews.internalFindViewById(R.id.textViewUsefulCount));
            lineInSwitch = hasViews.internalFindViewById(R.id.lineInSwitch);
            imageViewSwitchArrow = ((ImageView) hasViews.internalFindViewById(R.id.imageViewSwitchArrow));
            layoutAdditionalContent = hasViews.internalFindViewById(R.id.layoutAdditionalContent);
            textViewAdditionalContent = ((TextView) hasViews.internalFindViewById(R.id.textViewAdditionalContent));
            author2 = ((TextView) hasViews.internalFindViewById(R.id.review_item_author2));
            more2 = ((TextView) hasViews.internalFindViewById(R.id.review_item_more2));
            date2 = ((TextView) hasViews.internalFindViewById(R.id.review_item_date2));
            title2 = ((TextView) hasViews.internalFindViewById(R.id.review_item_content_title2));
            content2 = ((TextView) hasViews.internalFindViewById(R.id.review_item_content2));
            layout1 = hasViews.internalFindViewById(R.id.layout1);
            layout2 = hasViews.internalFindViewById(R.id.layout2);
            // Each listener is attached only when its view was found, so a layout without that id
            // just skips the handler.
            if (textViewSwitch != null) {
                textViewSwitch.setOnClickListener(
                        new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ReviewItem_.this.onSwitchClick();
                            }
                        }
                );
            }
            // The arrow and the label toggle expansion the same way.
            if (imageViewSwitchArrow != null) {
                imageViewSwitchArrow.setOnClickListener(
                        new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ReviewItem_.this.onSwitchClick();
                            }
                        }
                );
            }
            // The avatar, author name, room info and score image all open the author's page, which
            // does nothing when the author id is empty.
            if (imageViewUserAvatar != null) {
                imageViewUserAvatar.setOnClickListener(
                        new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ReviewItem_.this.gotoUserInfoPage();
                            }
                        }
                );
            }
            if (author != null) {
                author.setOnClickListener(
                        new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ReviewItem_.this.gotoUserInfoPage();
                            }
                        }
                );
            }
            if (textViewRoomInfo != null) {
                textViewRoomInfo.setOnClickListener(
                        new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ReviewItem_.this.gotoUserInfoPage();
                            }
                        }
                );
            }
            if (imageScore != null) {
                imageScore.setOnClickListener(
                        new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ReviewItem_.this.gotoUserInfoPage();
                            }
                        }
                );
            }
            // Tapping the counter toggles the useful mark through makeUserful.
            if (textViewUsefulCount != null) {
                textViewUsefulCount.setOnClickListener(
                        new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ReviewItem_.this.makeUserful();
                            }
                        }
                );
            }
            if (gridViewImages != null) {
                gridViewImages.setOnItemClickListener(
                        new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The tapped grid position is used as the index into the large
                                // picture list.
                                ReviewItem_.this.onGridViewItemClick(position);
                            }
                        }
                );
            }
        }

    }

    /**
     * The header row that getView builds; it follows the same inflate-then-lookup order as
     * ReviewItem_.
     */
    public static final class ReviewItemHeader_
            extends ReviewItemHeader
            implements HasViews, OnViewChangedListener {

        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
        private boolean alreadyInflated_ = false;

        public ReviewItemHeader_(Context context) {
            super(context);
            init_();
        }

        /**
         * Calls onFinishInflate itself for the same reason as ReviewItem_.build.
         */
        public static ReviewItemHeader build(Context context) {
            ReviewItemHeader_ instance = new ReviewItemHeader_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Inflates the header layout only on the first call.
                inflate(getContext(), R.layout.shang_review_item_head, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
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
            // Header fields are set here, before bind reads them.
            imageViewPager = ((ImageViewPager) hasViews.internalFindViewById(R.id.imageViewPager));
            textViewDescription = ((TextView) hasViews.internalFindViewById(R.id.textViewDescription));
        }

    }

}
