/*
 * Adds extra injection, view binding and an intent builder to UserInfoActivity. onCreate registers
 * the activity on its own notifier and reads homeUserID before the base onCreate runs. Setting the
 * layout calls onViewChanged, which assigns fourteen view fields, wires the back image and the
 * follow and fans counters, and finishes with init(). Unlike injectExtras_ in UserInfoActivity50_,
 * the extras step here triggers nothing else.
 */
package com.belrador.dorvezo.view.shang;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.belrador.dorvezo.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Reads homeUserID from the launch intent, binds activity_user_info and wires the back, follow and
 * fans clicks.
 */
public final class UserInfoActivity_
    extends UserInfoActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle key that launchers must use for the user id.
     */
    public final static String HOME_USER_ID_EXTRA = "homeUserID";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in while init_ registers, so the registration lands on this
        // instance's notifier; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected inside init_, ahead of super.onCreate, so homeUserID is set when the
        // base onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // After super.onCreate, so the base onCreate has run before the views are bound.
        setContentView(R.layout.activity_user_info);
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
        // The notifier fires after the hierarchy is set, so each call rebinds the fields and runs
        // init() again.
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
        // back is bound but gets no listener here; the back click comes from mImageViewBack below,
        // which calls onBackClick.
        back = hasViews.internalFindViewById(R.id.back);
        layoutTop = hasViews.internalFindViewById(R.id.layoutTop);
        layoutTags = hasViews.internalFindViewById(R.id.layoutTags);
        dragTopLayout = hasViews.internalFindViewById(R.id.dragTopLayout);
        imageViewCover = hasViews.internalFindViewById(R.id.imageViewCover);
        imageViewIconInspector = hasViews.internalFindViewById(R.id.imageViewIconInspector);
        textViewFollowCount = hasViews.internalFindViewById(R.id.textViewFollowCount);
        textViewFansCount = hasViews.internalFindViewById(R.id.textViewFansCount);
        viewEdit2 = hasViews.internalFindViewById(R.id.viewEdit2);
        textViewTitle = hasViews.internalFindViewById(R.id.textViewTitle);
        textViewPersonal = hasViews.internalFindViewById(R.id.textViewPersonal);
        imageViewUserAvatar = hasViews.internalFindViewById(R.id.imageViewUserAvatar);
        listViewCommnent = hasViews.internalFindViewById(R.id.listViewCommnent);
        emptyView = hasViews.internalFindViewById(R.id.emptyView);
        // Kept as a local because only its listener is needed.
        View view_mImageViewBack = hasViews.internalFindViewById(R.id.mImageViewBack);
        if (view_mImageViewBack != null) {
            view_mImageViewBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    UserInfoActivity_.this.onBackClick();
                }

            }
            );
        }
        // The two count text views also act as buttons, and each is guarded against a layout
        // without it.
        if (textViewFollowCount != null) {
            textViewFollowCount.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    UserInfoActivity_.this.gotoFollowPage();
                }

            }
            );
        }
        if (textViewFansCount != null) {
            textViewFansCount.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    UserInfoActivity_.this.gotoFansPage();
                }

            }
            );
        }
        // init() runs after all fourteen fields are assigned.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // A missing key keeps homeUserID's earlier value, and a non-String value under the key
            // sets it to null.
            if (extras_.containsKey(HOME_USER_ID_EXTRA)) {
                homeUserID = extras_.getString(HOME_USER_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // super runs first so that injectExtras_ reads newIntent's extras.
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
            super(context, UserInfoActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), UserInfoActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Fragment first, then an Activity context with lastOptions. Any other Context uses
            // plain startActivity, which drops requestCode.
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
