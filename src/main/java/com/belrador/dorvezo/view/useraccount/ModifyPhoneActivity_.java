/*
 * Subclass of ModifyPhoneActivity that takes no launch extras and only binds views and listeners.
 * onCreate registers this instance with its own notifier around the base onCreate and sets the
 * password layout afterwards. Each setContentView overload fires onViewChanged, which fills the
 * password, new-phone, show-password, submit, title and label fields, attaches the back,
 * show-password and submit clicks plus watchers on both inputs, and calls init() last. Launch
 * through intent(...) so this subclass, not the base class, runs.
 */
package com.belrador.dorvezo.view.useraccount;

import android.app.Activity;
import android.content.Context;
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
 * Binds activity_modify_phone_password, wires the back, show-password and submit clicks and the
 * input watchers, then runs init().
 */
public final class ModifyPhoneActivity_
    extends ModifyPhoneActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance; every content change re-runs onViewChanged through it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in while init_ registers, so the registration lands on this
        // instance's notifier; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Only registration precedes super.onCreate; this class reads no extras.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // After super.onCreate, so the base onCreate has run before the views are bound.
        setContentView(R.layout.activity_modify_phone_password);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; the caller's target type picks T, and a mismatch throws at that
        // assignment.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Lands on onViewChangedNotifier_ because onCreate made it current just before.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after the base call so the new layout's views exist for lookup.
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
     * The intent names ModifyPhoneActivity_; starting the base class would skip all binding.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves its field null, and the null checks below skip that view.
        editTextPassword = hasViews.internalFindViewById(R.id.editTextPassword);
        editTextNewPhone = hasViews.internalFindViewById(R.id.editTextNewPhone);
        viewShowPassword = hasViews.internalFindViewById(R.id.viewShowPassword);
        viewSubmit = hasViews.internalFindViewById(R.id.viewSubmit);
        layoutTitle = hasViews.internalFindViewById(R.id.layoutTitle);
        textViewYourPhone = hasViews.internalFindViewById(R.id.textViewYourPhone);
        // Back is only clicked, so it stays a local instead of a field.
        View view_back = hasViews.internalFindViewById(R.id.back);
        // Both inputs are fetched again as TextView only to attach watchers.
        TextView textView_editTextPassword = hasViews.internalFindViewById(R.id.editTextPassword);
        TextView textView_editTextNewPhone = hasViews.internalFindViewById(R.id.editTextNewPhone);
        if (view_back != null) {
            view_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ModifyPhoneActivity_.this.back();
                }

            }
            );
        }
        // Null when the layout lacks viewShowPassword; then visibility cannot be toggled by click.
        if (viewShowPassword != null) {
            viewShowPassword.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ModifyPhoneActivity_.this.togglePasswordVisible();
                }

            }
            );
        }
        if (viewSubmit != null) {
            viewSubmit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ModifyPhoneActivity_.this.onSubmitClick();
                }

            }
            );
        }
        // Password and new-phone edits both call one no-argument onTextChanged(); the changed text
        // is not passed on.
        if (textView_editTextPassword != null) {
            textView_editTextPassword.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    ModifyPhoneActivity_.this.onTextChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }

            }
            );
        }
        if (textView_editTextNewPhone != null) {
            textView_editTextNewPhone.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    ModifyPhoneActivity_.this.onTextChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }

            }
            );
        }
        // init() runs after all fields are assigned and listeners attached.
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * Non-null only via the Fragment constructor, which routes the result to that fragment.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ModifyPhoneActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's activity as the context for the intent.
            super(fragment.getActivity(), ModifyPhoneActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Fragment first; else an Activity context starts for result with lastOptions; any
            // other context starts plainly and requestCode is dropped.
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
