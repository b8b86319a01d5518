/*
 * Subclass of CommentDetailActivity that reads the launch extras, binds the screen's views and
 * routes their clicks to the parent's methods. In onCreate it first makes its own notifier current
 * so that init_ can register this activity as a listener and copy commentID from the intent. It
 * then calls super.onCreate, restores the previous notifier and sets the layout. Each
 * setContentView overload fires the notifier, which calls onViewChanged. That method binds the
 * fields, attaches the listeners and calls init() last. IntentBuilder_ builds the intent that
 * opens this screen with a commentID extra.
 */
package com.belrador.dorvezo.view.shang;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.view.customview.MySimpleRatingBar;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CommentDetailActivity_ extends CommentDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra key shared by injectExtras_, which reads it, and IntentBuilder_.commentID, which
     * writes it.
     */
    public final static String COMMENT_ID_EXTRA = "commentID";
    /**
     * Collects the listener that init_ registers and is fired by every setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns whichever notifier was current; it is restored once
        // super.onCreate returns, so registrations made during this onCreate land only on this
        // activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so that commentID is already filled in when the parent's
        // onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the notifier is restored; the setContentView(int) override below
        // is what triggers view binding and init().
        setContentView(R.layout.activity_comment_detail);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast to T is unchecked, so a wrong view type only fails at the caller's cast in
        // onViewChanged; an ID missing from the layout yields null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // The notifier current at this point is onViewChangedNotifier_, because onCreate swapped
        // it in just before calling init_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Calling any overload again re-runs onViewChanged, which rebinds every field, re-attaches
        // every listener and calls init() a second time.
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

    /**
     * Static entry point for launching this screen; chain commentID(...) on the result to set the
     * extra.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binds each field from the current content view; a field whose ID is absent from the
        // layout is left null.
        scrollView = ((NestedScrollView) hasViews.internalFindViewById(R.id.scrollView));
        textViewTitle = ((TextView) hasViews.internalFindViewById(R.id.textViewTitle));
        textViewHotelName = ((TextView) hasViews.internalFindViewById(R.id.textViewHotelName));
        textViewSubType = ((TextView) hasViews.internalFindViewById(R.id.textViewSubType));
        imageViewRecommend = ((ImageView) hasViews.internalFindViewById(R.id.imageViewRecommend));
        textViewRecommend = ((TextView) hasViews.internalFindViewById(R.id.textViewRecommend));
        textViewScore = ((TextView) hasViews.internalFindViewById(R.id.textViewScore));
        ratingBar = ((MySimpleRatingBar) hasViews.internalFindViewById(R.id.ratingBar));
        gridViewImages = ((GridView) hasViews.internalFindViewById(R.id.gridViewImages));
        layoutImages = ((LinearLayout) hasViews.internalFindViewById(R.id.layoutImages));
        textViewAdvantage = ((TextView) hasViews.internalFindViewById(R.id.textViewAdvantage));
        textViewDisadvantage = ((TextView) hasViews.internalFindViewById(R.id.textViewDisadvantage));
        textViewAdvantageTitle = ((TextView) hasViews.internalFindViewById(R.id.textViewAdvantageTitle));
        textViewDisadvantageTitle = ((TextView) hasViews.internalFindViewById(R.id.textViewDisadvantageTitle));
        imageViewUserAvatar = ((ImageView) hasViews.internalFindViewById(R.id.imageViewUserAvatar));
        textViewWriteDate = ((TextView) hasViews.internalFindViewById(R.id.textViewWriteDate));
        textViewUsefulCount = ((TextView) hasViews.internalFindViewById(R.id.textViewUsefulCount));
        textViewVisitCount = ((TextView) hasViews.internalFindViewById(R.id.textViewVisitCount));
        textViewHotelBottom = ((TextView) hasViews.internalFindViewById(R.id.textViewHotelBottom));
        textViewMinPrice = ((TextView) hasViews.internalFindViewById(R.id.textViewMinPrice));
        textViewCommentTitle = ((TextView) hasViews.internalFindViewById(R.id.textViewCommentTitle));
        textViewCommentContent = ((TextView) hasViews.internalFindViewById(R.id.textViewCommentContent));
        layoutHotelInfo = hasViews.internalFindViewById(R.id.layoutHotelInfo);
        layoutBottom = hasViews.internalFindViewById(R.id.layoutBottom);
        layoutUserful = hasViews.internalFindViewById(R.id.layoutUserful);
        ratingBarHotel = ((MySimpleRatingBar) hasViews.internalFindViewById(R.id.ratingBarHotel));
        textViewHotelScore = ((TextView) hasViews.internalFindViewById(R.id.textViewHotelScore));
        layoutWriteReview = hasViews.internalFindViewById(R.id.layoutWriteReview);
        layoutAdditionalContent = hasViews.internalFindViewById(R.id.layoutAdditionalContent);
        textViewAdditionalContent = ((TextView) hasViews.internalFindViewById(R.id.textViewAdditionalContent));
        viewEdit = ((TextView) hasViews.internalFindViewById(R.id.viewEdit));
        bgUserfulMain = ((LinearLayout) hasViews.internalFindViewById(R.id.bgUserfulMain));
        bgUserfulTop = ((ImageView) hasViews.internalFindViewById(R.id.bgUserfulTop));
        textViewClickUseful = ((TextView) hasViews.internalFindViewById(R.id.textViewClickUseful));
        viewAddComment = hasViews.internalFindViewById(R.id.viewAddComment);
        textViewReviewCount = ((TextView) hasViews.internalFindViewById(R.id.textViewReviewCount));
        listViewReviews = ((ListView) hasViews.internalFindViewById(R.id.listViewReviews));
        layoutCommentReviews = hasViews.internalFindViewById(R.id.layoutCommentReviews);
        viewGrayBackground = hasViews.internalFindViewById(R.id.viewGrayBackground);
        layoutReply = hasViews.internalFindViewById(R.id.layoutReply);
        viewCancel = hasViews.internalFindViewById(R.id.viewCancel);
        viewSubmit = hasViews.internalFindViewById(R.id.viewSubmit);
        editTextReply = ((EditText) hasViews.internalFindViewById(R.id.editTextReply));
        // layoutUser, back and layoutShare are needed only to attach click listeners, so they are
        // held as locals instead of fields.
        View view = hasViews.internalFindViewById(R.id.layoutUser);
        View view_back = hasViews.internalFindViewById(R.id.back);
        View view_layoutShare = hasViews.internalFindViewById(R.id.layoutShare);
        // Each listener is attached only when its view exists, so a layout without that ID does
        // not cause a NullPointerException.
        if (viewAddComment!= null) {
            viewAddComment.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CommentDetailActivity_.this.gotoAddComment();
                }

            }
            );
        }
        // Tapping the gray background and tapping the cancel view both call onCancelReply.
        if (viewGrayBackground!= null) {
            viewGrayBackground.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CommentDetailActivity_.this.onCancelReply();
                }

            }
            );
        }
        if (viewCancel!= null) {
            viewCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CommentDetailActivity_.this.onCancelReply();
                }

            }
            );
        }
        if (viewSubmit!= null) {
            viewSubmit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CommentDetailActivity_.this.submitReply();
                }

            }
            );
        }
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CommentDetailActivity_.this.onUserClick();
                }

            }
            );
        }
        // layoutBottom, back, textViewUsefulCount, layoutShare and layoutWriteReview all go to one
        // onClick(View), which receives the clicked view so it can tell them apart.
        if (layoutBottom!= null) {
            layoutBottom.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CommentDetailActivity_.this.onClick(view);
                }

            }
            );
        }
        if (view_back != null) {
            view_back .setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CommentDetailActivity_.this.onClick(view);
                }

            }
            );
        }
        if (textViewUsefulCount!= null) {
            textViewUsefulCount.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CommentDetailActivity_.this.onClick(view);
                }

            }
            );
        }
        if (view_layoutShare != null) {
            view_layoutShare .setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CommentDetailActivity_.this.onClick(view);
                }

            }
            );
        }
        if (layoutWriteReview!= null) {
            layoutWriteReview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CommentDetailActivity_.this.onClick(view);
                }

            }
            );
        }
        if (listViewReviews!= null) {
            listViewReviews.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Only the position is forwarded. ListView counts any header views in that
                    // position, so the parent must allow for headers when it indexes its data.
                    CommentDetailActivity_.this.onListViewReviewsItemClick(i);
                }

            }
            );
        }
        // Called only after every field and listener is bound, so init() can use them.
        init();
    }

    private void injectExtras_() {
        // getExtras returns null when the intent carries no extras; commentID is then left
        // unchanged.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // The containsKey check keeps the current commentID when the key is absent, instead of
            // overwriting it with null.
            if (extras_.containsKey(COMMENT_ID_EXTRA)) {
                commentID = extras_.getString(COMMENT_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads commentID from the replacement intent. This does not call init() again, so
        // content already on screen is not refreshed here.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * Set only by the Fragment constructor; it decides which route startForResult takes.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CommentDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the builder's context, so the fragment should be
            // attached when this constructor runs.
            super(fragment.getActivity(), CommentDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // When started from a fragment, the result goes to that fragment's onActivityResult;
            // lastOptions is not passed on this route.
            if (fragmentSupport_!= null) {
                fragmentSupport_ .startActivityForResult(intent, requestCode);
            } else {
                // Only an Activity can receive a result. For any other context a plain
                // startActivity is used and requestCode is dropped.
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ commentID(String commentID) {
            // Stores the ID under COMMENT_ID_EXTRA and returns the builder so that further calls
            // can be chained.
            return super.extra(COMMENT_ID_EXTRA, commentID);
        }

    }

}
