/*
 * Subclass of FindPasswordActivity that copies six launch extras, four strings and two boolean
 * flags, into same-named inherited fields and then binds views. onCreate registers this instance
 * with its own notifier and injects extras before the base onCreate runs, and sets the layout
 * afterwards. Each setContentView overload fires onViewChanged, which looks up views, attaches the
 * back, get-code and submit clicks plus the phone and code watchers, and ends with init(). Launch
 * through the static intent(...) builders so this subclass is started; setIntent re-runs injection
 * for a replacement intent.
 */
package com.belrador.dorvezo.view.useraccount;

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
 * Reads the binding/log-off mode and the phone from the launch intent, binds
 * activity_find_password and wires its clicks and input watchers.
 */
public final class FindPasswordActivity_
    extends FindPasswordActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Each key maps to the field of the same name in injectExtras_; callers must use these exact
     * strings.
     */
    public final static String OPENID_EXTRA = "openid";
    public final static String UNIONID_EXTRA = "unionid";
    public final static String ACCESS_TOKEN_EXTRA = "access_token";
    /**
     * Read with getBoolean, so a key present with a non-boolean value gives false.
     */
    public final static String IS_BINDING_TYPE_EXTRA = "isBindingType";
    public final static String IS_LOGOFF_EXTRA = "isLogoff";
    public final static String PHONE_EXTRA = "phone";
    /**
     * Owned by this instance and fired by every setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in while init_ registers, so the registration lands on this
        // instance's notifier; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Both mode flags and the ids are set before super.onCreate, so the base onCreate can
        // already branch on them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // After super.onCreate, so the base onCreate has run before the views are bound.
        setContentView(R.layout.activity_find_password);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a mismatched target type fails at the caller's assignment with
        // ClassCastException.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Lands on onViewChangedNotifier_ only because onCreate made it the current notifier just
        // before.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fired after the base call so lookups in onViewChanged see the new layout.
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
     * The built intent names FindPasswordActivity_, which is what makes the injection and binding
     * here run.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout leaves its field null; later null checks skip wiring it.
        editTextPhone = hasViews.internalFindViewById(R.id.editTextPhone);
        editTextSMSCode = hasViews.internalFindViewById(R.id.editTextSMSCode);
        viewGetSMSCode = hasViews.internalFindViewById(R.id.viewGetSMSCode);
        viewSubmit = hasViews.internalFindViewById(R.id.viewSubmit);
        mTopSpace = hasViews.internalFindViewById(R.id.mTopSpace);
        textViewTitle = hasViews.internalFindViewById(R.id.textViewTitle);
        // btnBack is only clicked, never kept, so it stays a local instead of a field.
        View view_btnBack = hasViews.internalFindViewById(R.id.btnBack);
        // The phone and code views are looked up a second time as TextView just to attach
        // watchers.
        TextView textView_editTextPhone = hasViews.internalFindViewById(R.id.editTextPhone);
        TextView textView_editTextSMSCode = hasViews.internalFindViewById(R.id.editTextSMSCode);
        if (view_btnBack != null) {
            view_btnBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FindPasswordActivity_.this.back();
                }

            }
            );
        }
        // Null when the layout has no viewGetSMSCode; then the code request can never be clicked.
        if (viewGetSMSCode != null) {
            viewGetSMSCode.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FindPasswordActivity_.this.onGetSMSCodeClick();
                }

            }
            );
        }
        if (viewSubmit != null) {
            viewSubmit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FindPasswordActivity_.this.onSubmitClick();
                }

            }
            );
        }
        // Phone and SMS code edits both call one no-argument onTextChanged(); the changed text is
        // not forwarded.
        if (textView_editTextPhone != null) {
            textView_editTextPhone.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    FindPasswordActivity_.this.onTextChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }

            }
            );
        }
        if (textView_editTextSMSCode != null) {
            textView_editTextSMSCode.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    FindPasswordActivity_.this.onTextChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }

            }
            );
        }
        // init() runs only after every field above is assigned and every listener attached.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        // Absent extras leave all six fields unchanged; each key is checked separately, so a
        // partial bundle sets only what it carries.
        if (extras_!= null) {
            if (extras_.containsKey(OPENID_EXTRA)) {
                openid = extras_.getString(OPENID_EXTRA);
            }
            if (extras_.containsKey(UNIONID_EXTRA)) {
                unionid = extras_.getString(UNIONID_EXTRA);
            }
            if (extras_.containsKey(ACCESS_TOKEN_EXTRA)) {
                access_token = extras_.getString(ACCESS_TOKEN_EXTRA);
            }
            // A missing flag keeps the field's current value instead of resetting it to false.
            if (extras_.containsKey(IS_BINDING_TYPE_EXTRA)) {
                isBindingType = extras_.getBoolean(IS_BINDING_TYPE_EXTRA);
            }
            if (extras_.containsKey(IS_LOGOFF_EXTRA)) {
                isLogoff = extras_.getBoolean(IS_LOGOFF_EXTRA);
            }
            if (extras_.containsKey(PHONE_EXTRA)) {
                phone = extras_.getString(PHONE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-injects so the fields follow the replacement intent; already-bound views are not
        // refreshed.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * Non-null only via the Fragment constructor, and then it receives the result.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, FindPasswordActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), FindPasswordActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Fragment first; else an Activity context starts for result with lastOptions; a plain
            // context cannot receive a result, so requestCode is dropped.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            // Wraps the context for calls after the start.
            return new PostActivityStarter(context);
        }

    }

}
