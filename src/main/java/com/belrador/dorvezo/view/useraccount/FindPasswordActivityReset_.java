/*
 * Subclass of FindPasswordActivityReset that fills inherited fields before and after the layout
 * exists. onCreate registers this instance as a view-change listener and copies the phone and
 * smsCode extras before the base onCreate runs, then sets the layout. Each setContentView overload
 * fires the per-instance notifier, whose onViewChanged looks up views, attaches click and text
 * listeners and calls init() last. Callers launch it through the static intent(...) builders,
 * which name this subclass so the injection here takes place. setIntent re-reads the extras, so a
 * replacement intent overwrites only the keys it carries.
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
 * Reads the phone and SMS code from the launch intent, binds activity_find_password_reset and
 * wires its clicks and password watchers.
 */
public final class FindPasswordActivityReset_
    extends FindPasswordActivityReset
    implements HasViews, OnViewChangedListener
{

    /**
     * Callers must put the number under this exact key; injectExtras_ reads nothing else for the
     * phone field.
     */
    public final static String PHONE_EXTRA = "phone";
    public final static String SMS_CODE_EXTRA = "smsCode";
    /**
     * Owned by this instance; setContentView fires it, so every content change re-runs
     * onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in while init_ registers, so the registration lands on this
        // instance's notifier; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so the base onCreate already sees phone and
        // smsCode.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // After super.onCreate, so the base onCreate has run before the views are bound.
        setContentView(R.layout.activity_find_password_reset);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: T is chosen by the caller's target type, so a wrong id/type pairing
        // fails with ClassCastException at the caller's assignment, not here.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate has just set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after the base call so the new layout's views exist when onViewChanged looks
        // them up.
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
     * The builder's intent targets FindPasswordActivityReset_, not the base class, so launching
     * the base class directly would skip extra injection and view binding.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the layout lacks that id; the null checks below then skip
        // wiring for that view.
        layoutTitle = hasViews.internalFindViewById(R.id.layoutTitle);
        editTextPassword = hasViews.internalFindViewById(R.id.editTextPassword);
        editTextPasswordRepeat = hasViews.internalFindViewById(R.id.editTextPasswordRepeat);
        viewShowPassword = hasViews.internalFindViewById(R.id.viewShowPassword);
        viewSubmit = hasViews.internalFindViewById(R.id.viewSubmit);
        textViewTitle = hasViews.internalFindViewById(R.id.textViewTitle);
        View view_viewBack = hasViews.internalFindViewById(R.id.viewBack);
        // The same password view is fetched again as a TextView only to attach the watcher.
        TextView textView_editTextPassword = hasViews.internalFindViewById(R.id.editTextPassword);
        TextView textView_editTextPasswordRepeat = hasViews.internalFindViewById(R.id.editTextPasswordRepeat);
        if (view_viewBack != null) {
            view_viewBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FindPasswordActivityReset_.this.back();
                }

            }
            );
        }
        if (viewShowPassword != null) {
            viewShowPassword.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FindPasswordActivityReset_.this.togglePasswordVisible();
                }

            }
            );
        }
        if (viewSubmit != null) {
            viewSubmit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FindPasswordActivityReset_.this.onSubmitClick();
                }

            }
            );
        }
        if (textView_editTextPassword != null) {
            // Both password fields call one no-argument onTextChanged(), so the edited text is not
            // passed on.
            textView_editTextPassword.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    FindPasswordActivityReset_.this.onTextChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }

            }
            );
        }
        if (textView_editTextPasswordRepeat != null) {
            textView_editTextPasswordRepeat.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    FindPasswordActivityReset_.this.onTextChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }

            }
            );
        }
        // init() runs last, after every view field is assigned and every listener attached.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        // With no extras, phone and smsCode keep their prior values; getString yields null if a
        // key holds a non-string value.
        if (extras_!= null) {
            if (extras_.containsKey(PHONE_EXTRA)) {
                phone = extras_.getString(PHONE_EXTRA);
            }
            if (extras_.containsKey(SMS_CODE_EXTRA)) {
                smsCode = extras_.getString(SMS_CODE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Views already bound are not refreshed here; only the fields change.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * Set only by the Fragment constructor; when present, the result goes back to that
         * fragment.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, FindPasswordActivityReset_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the context for building the intent.
            super(fragment.getActivity(), FindPasswordActivityReset_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Fragment first, so its onActivityResult receives the result; else an Activity
            // context starts for result with the builder's options; any other context cannot
            // receive results, so it starts plainly and requestCode is dropped.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            // The returned starter wraps the same context for calls made after the start.
            return new PostActivityStarter(context);
        }

    }

}
