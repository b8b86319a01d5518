/*
 * Adds extra injection, view binding and an intent builder to WriteCommentReviewActivity. init_
 * runs in onCreate before the base onCreate. It registers the activity on its own notifier and
 * copies commentID, parentReviewID, receiveUser and hotelInfo from the intent. Setting the layout
 * then runs onViewChanged, which binds four fields, wires back, save and a text watcher, and calls
 * init(). setIntent repeats the extras step for a replaced intent.
 */
package com.belrador.dorvezo.view.shang;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.belrador.dorvezo.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Reads the comment, parent review, receiver and hotel from the launch intent, binds
 * activity_write_comment_review and wires the back and save clicks and the text watcher.
 */
public final class WriteCommentReviewActivity_
    extends WriteCommentReviewActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Keys shared with launchers. Each extra is optional and is read as a String.
     */
    public final static String COMMENT_ID_EXTRA = "commentID";
    public final static String PARENT_REVIEW_ID_EXTRA = "parentReviewID";
    public final static String RECEIVE_USER_EXTRA = "receiveUser";
    public final static String HOTEL_INFO_EXTRA = "hotelInfo";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in while init_ registers, so the registration lands on this
        // instance's notifier; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // The extras are copied inside init_, before super.onCreate, so all four fields are set
        // when the base onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // After super.onCreate, so the base onCreate has run before the views are bound.
        setContentView(R.layout.activity_write_comment_review);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a view class that does not match the assigned field fails at the caller.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Firing after the hierarchy is set means each call rebinds the fields and runs init()
        // again.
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
        // Fields are assigned even when an id is missing from the layout, which leaves them null;
        // only the wiring below is guarded.
        buttonSave = hasViews.internalFindViewById(R.id.buttonSave);
        editText = hasViews.internalFindViewById(R.id.editText);
        hotelName = hasViews.internalFindViewById(R.id.hotelName);
        back = hasViews.internalFindViewById(R.id.back);
        // The same view as editText, looked up again as a TextView local so the watcher can
        // capture it.
        TextView textView_editText = hasViews.internalFindViewById(R.id.editText);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    WriteCommentReviewActivity_.this.back();
                }

            }
            );
        }
        if (buttonSave != null) {
            buttonSave.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    WriteCommentReviewActivity_.this.onSaveClick();
                }

            }
            );
        }
        if (textView_editText != null) {
            // Each text change calls onHotelNameChange with the view and its full current text;
            // the other two callbacks do nothing.
            textView_editText.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    WriteCommentReviewActivity_.this.onHotelNameChange(textView_editText, s);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }

            }
            );
        }
        // init() runs after the fields and handlers are set.
        init();
    }

    private void injectExtras_() {
        // Each key is checked on its own, so any subset of the four may be present. Absent keys
        // keep earlier values, and a key holding a non-String value yields null.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(COMMENT_ID_EXTRA)) {
                commentID = extras_.getString(COMMENT_ID_EXTRA);
            }
            if (extras_.containsKey(PARENT_REVIEW_ID_EXTRA)) {
                parentReviewID = extras_.getString(PARENT_REVIEW_ID_EXTRA);
            }
            if (extras_.containsKey(RECEIVE_USER_EXTRA)) {
                receiveUser = extras_.getString(RECEIVE_USER_EXTRA);
            }
            if (extras_.containsKey(HOTEL_INFO_EXTRA)) {
                hotelInfo = extras_.getString(HOTEL_INFO_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // super runs first so that injectExtras_ reads newIntent rather than the old intent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * Non-null only for fragment launches, so the result goes to the fragment.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, WriteCommentReviewActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The builder's context is the host activity, so the fragment has to be attached here.
            super(fragment.getActivity(), WriteCommentReviewActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Fragment first, then an Activity context with lastOptions. Any other Context uses
            // plain startActivity, where requestCode is dropped and no result can come back.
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

}
