/*
 * Launches FansActivity for one host user and prepares it. During onCreate, before the base
 * onCreate runs, the activity registers for view changes and copies the host user's name and ID
 * from the launch intent's extras into hostUserName and hostUserID. Setting the layout then binds
 * container and runs initViews() followed by initListener(). IntentBuilder_ starts the activity
 * from a Context or a Fragment.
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
 * Reads the host user from the launch intent, binds activity_fans and runs initViews() and then
 * initListener().
 */
public final class FansActivity_
    extends FansActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys a launcher must use for the host user's name and ID; both values are read back as
     * strings.
     */
    public final static String HOST_USER_NAME_EXTRA = "hostUserName";
    public final static String HOST_USER_ID_EXTRA = "hostUserID";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in while init_ registers, so the registration lands on this
        // instance's notifier; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the extras are already in the fields when the base
        // onCreate and later initViews() read them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // After super.onCreate, so the base onCreate has run before the views are bound.
        setContentView(R.layout.activity_fans);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so setting the layout again binds container again and reruns
        // initViews() and initListener().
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
        // container is bound before both calls, and initViews() precedes initListener().
        container = hasViews.internalFindViewById(R.id.container);
        initViews();
        initListener();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        // With no extras the fields keep their current values, and an absent key leaves its own
        // field untouched: an intent carrying only "hostUserID" updates the ID and keeps the old
        // name.
        if (extras_!= null) {
            if (extras_.containsKey(HOST_USER_NAME_EXTRA)) {
                // Bundle.getString returns null when the stored value is not a String, so a
                // wrongly typed extra clears the field.
                hostUserName = extras_.getString(HOST_USER_NAME_EXTRA);
            }
            if (extras_.containsKey(HOST_USER_ID_EXTRA)) {
                hostUserID = extras_.getString(HOST_USER_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Replacing the intent re-reads its extras, so the host fields follow the newest intent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, FansActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), FansActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                // A launch from a fragment sends the result back to that fragment.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // A non-Activity context cannot receive a result, so requestCode is dropped
                    // here.
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
