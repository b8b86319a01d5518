/*
 * Adds extra injection, view binding and an intent builder to UserInfoActivity50. During onCreate,
 * init_ registers the activity on its own notifier and reads homeUserID before the base onCreate
 * runs. Setting the layout then triggers onViewChanged, which fills seven view fields, wires two
 * click handlers and calls init(). setIntent reads the extras again, so the field follows a
 * replaced intent. UserInfoHeaderView_ binds a header view that is built in code through build().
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
 * Reads homeUserID from the launch intent (checkLogin() runs right after), binds
 * activity_user_info_50 and wires the edit and back clicks. Its nested UserInfoHeaderView_ binds
 * the list header.
 */
public final class UserInfoActivity50_
    extends UserInfoActivity50
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle key for the user id. Callers that put it into the launch intent must use this exact
     * string.
     */
    public final static String HOME_USER_ID_EXTRA = "homeUserID";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in while init_ registers, so the registration lands on this
        // instance's notifier; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ reads the extras here, before super.onCreate, so homeUserID is already set and
        // checkLogin has already run when the base onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // After super.onCreate, so the base onCreate has run before the views are bound.
        setContentView(R.layout.activity_user_info_50);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a view class that does not match the assigned field's type fails at the
        // caller.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read after registration, so checkLogin, which injectExtras_ calls, runs
        // before any view is bound.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notifier fires after the hierarchy is set, so every setContentView call rebinds the
        // fields and runs init() again.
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
        // only the click wiring below is guarded.
        viewEdit = hasViews.internalFindViewById(R.id.viewEdit);
        viewEdit2 = hasViews.internalFindViewById(R.id.viewEdit2);
        layoutTitle = hasViews.internalFindViewById(R.id.layoutTitle);
        viewTitleBackground = hasViews.internalFindViewById(R.id.viewTitleBackground);
        imageViewBack = hasViews.internalFindViewById(R.id.mImageViewBack);
        listViewRoot = hasViews.internalFindViewById(R.id.listViewRoot);
        // Only back gets the back() handler; imageViewBack is bound with no listener.
        back = hasViews.internalFindViewById(R.id.back);
        if (viewEdit != null) {
            viewEdit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    UserInfoActivity50_.this.gotoEditPersonal();
                }

            }
            );
        }
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    UserInfoActivity50_.this.back();
                }

            }
            );
        }
        // init() runs after every field above has been set.
        init();
    }

    private void injectExtras_() {
        // getIntent() returns the launch intent here, or newIntent when setIntent is the caller,
        // because super.setIntent has already replaced it.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // Only a key that is present overwrites homeUserID. Missing extras or a missing key
            // leave the earlier value, and a non-String value under the key makes getString return
            // null.
            if (extras_.containsKey(HOME_USER_ID_EXTRA)) {
                homeUserID = extras_.getString(HOME_USER_ID_EXTRA);
            }
        }
        // checkLogin runs on every injection, whether or not the extra was found, including each
        // setIntent call.
        checkLogin();
    }

    @Override
    public void setIntent(Intent newIntent) {
        // super runs first so that getIntent() inside injectExtras_ sees newIntent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * Non-null only for fragment launches, so the fragment receives the result.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, UserInfoActivity50_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), UserInfoActivity50_.class);
            // The context is the host activity, so the fragment has to be attached at this point.
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The fragment goes first. An Activity context passes lastOptions. Any other Context
            // starts the activity without a request code, so no result returns.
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
     * Binding subclass of UserInfoHeaderView. The constructor registers the view on its own
     * notifier. The first onFinishInflate inflates layout_user_info_header into this view and
     * fires the notifier, so onViewChanged binds the header's children and click handlers.
     */
    public final static class UserInfoHeaderView_
            extends UserInfoHeaderView
            implements HasViews, OnViewChangedListener {

        /**
         * Guards against a second inflation when onFinishInflate runs again, which would add the
         * layout's children twice and rebind them.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public UserInfoHeaderView_(Context context) {
            super(context);
            // init_ runs in the constructor, so the listener is registered before build() calls
            // onFinishInflate.
            init_();
        }

        /**
         * Built in code, not by the inflater, so onFinishInflate is called by hand to inflate the
         * layout and bind the children.
         */
        public static UserInfoHeaderView build(Context context) {
            UserInfoHeaderView_ instance = new UserInfoHeaderView_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Inflates the layout with this view as its root, so findViewById on this view
                // reaches the new children.
                inflate(getContext(), R.layout.layout_user_info_header, this);
                // The notifier fires only after inflation so that onViewChanged finds the
                // children.
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            // The base onFinishInflate runs on every call, after the one-time bind.
            super.onFinishInflate();
        }

        private void init_() {
            // Registration goes to this view's notifier while it is installed. The previous
            // notifier is restored right away because nothing else registers here.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            // Searches only this view's own subtree, not the hosting activity.
            return (T) findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Seventeen fields, each left null if its id is missing from the header layout.
            imageViewUserAvatar = hasViews.internalFindViewById(R.id.imageViewUserAvatar);
            imageViewVipIcon = hasViews.internalFindViewById(R.id.imageViewVipIcon);
            textViewUserDescription = hasViews.internalFindViewById(R.id.textViewUserDescription);
            textViewFansCount = hasViews.internalFindViewById(R.id.textViewFansCount);
            textViewUserName = hasViews.internalFindViewById(R.id.textViewUserName);
            textViewFriendsCount = hasViews.internalFindViewById(R.id.textViewFriendsCount);
            textViewCommentsTitle = hasViews.internalFindViewById(R.id.textViewCommentsTitle);
            textViewCommentsAdd = hasViews.internalFindViewById(R.id.textViewCommentsAdd);
            textViewPersonal = hasViews.internalFindViewById(R.id.textViewPersonal);
            textViewEmpty = hasViews.internalFindViewById(R.id.textViewEmpty);
            textViewCommentTip = hasViews.internalFindViewById(R.id.textViewCommentTip);
            viewButton1 = hasViews.internalFindViewById(R.id.viewButton1);
            viewButton2 = hasViews.internalFindViewById(R.id.viewButton2);
            layoutEmpty = hasViews.internalFindViewById(R.id.layoutEmpty);
            layoutCommentTip = hasViews.internalFindViewById(R.id.layoutCommentTip);
            layoutFans = hasViews.internalFindViewById(R.id.layoutFans);
            layoutFriends = hasViews.internalFindViewById(R.id.layoutFriends);
            // Five handlers follow, each wired only if its view was found.
            if (textViewCommentsAdd != null) {
                textViewCommentsAdd.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        UserInfoHeaderView_.this.gotoAddComments();
                    }

                }
                );
            }
            if (viewButton1 != null) {
                viewButton1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        UserInfoHeaderView_.this.hideCommentTip();
                    }

                }
                );
            }
            if (viewButton2 != null) {
                viewButton2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        UserInfoHeaderView_.this.gotoComment();
                    }

                }
                );
            }
            if (layoutFans != null) {
                layoutFans.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        UserInfoHeaderView_.this.gotoFans();
                    }

                }
                );
            }
            if (layoutFriends != null) {
                layoutFriends.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        UserInfoHeaderView_.this.gotoFriends();
                    }

                }
                );
            }
        }
    }

}
