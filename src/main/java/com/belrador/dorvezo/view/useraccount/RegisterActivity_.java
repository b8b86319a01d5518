/*
 * Subclass of RegisterActivity that binds the views of activity_register to its fields and
 * handlers and offers a builder to start the screen. In onCreate it registers itself on its own
 * OnViewChangedNotifier before the parent's onCreate runs. Each setContentView overload then fires
 * that notifier, which calls onViewChanged: fields are looked up by id, click listeners and text
 * watchers are attached, and init() runs last. IntentBuilder_ starts the screen from a context or
 * a support fragment, for a result where the caller can take one.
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
 * Binds activity_register and wires its clicks and input watchers, then runs init().
 */
public final class RegisterActivity_
    extends RegisterActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * One notifier per activity instance; init_ puts this activity on it as a listener, and the
     * setContentView overloads fire it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in while init_ registers, so the registration lands on this
        // instance's notifier; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ must run while the swap is in force, or the registration would land on whichever
        // notifier was current before.
        init_(savedInstanceState);
        // A setContentView made inside the parent's onCreate already goes through the overrides
        // below, so binding would happen at that point.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // After super.onCreate, so the base onCreate has run before the views are bound.
        setContentView(R.layout.activity_register);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a wrong target type fails with ClassCastException where the
        // caller assigns the result, not inside this method.
        return ((T) findViewById(id));
    }

    /**
     * Runs with onViewChangedNotifier_ installed as the current notifier, so the registration
     * attaches this activity to it; the bundle is not read.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The platform sets the content first, and only then is the notifier fired, so
        // onViewChanged can find the new views. Each call reruns onViewChanged, which means init()
        // runs once per setContentView.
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

    /**
     * The fragment form starts the screen through the fragment, so a result goes to that fragment
     * rather than to its activity.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup gives null when the layout has no such id; the field is still assigned, and the
        // matching listener below is skipped.
        editTextPhone = hasViews.internalFindViewById(R.id.editTextPhone);
        viewGetSMSCode = hasViews.internalFindViewById(R.id.viewGetSMSCode);
        editTextSMSCode = hasViews.internalFindViewById(R.id.editTextSMSCode);
        editTextInvitationCode = hasViews.internalFindViewById(R.id.editTextInvitationCode);
        userProtocol = hasViews.internalFindViewById(R.id.userProtocol);
        viewSubmit = hasViews.internalFindViewById(R.id.viewSubmit);
        layout_title = hasViews.internalFindViewById(R.id.layout_title);
        tipsLayout = hasViews.internalFindViewById(R.id.tipsLayout);
        privacyProtocol = hasViews.internalFindViewById(R.id.privacyProtocol);
        invitation_code_line = hasViews.internalFindViewById(R.id.invitation_code_line);
        textViewTitle = hasViews.internalFindViewById(R.id.textViewTitle);
        textViewTip = hasViews.internalFindViewById(R.id.textViewTip);
        // These two views are needed only for their click listeners, so they stay local.
        View view_layout_left1 = hasViews.internalFindViewById(R.id.layout_left1);
        View view_layoutInviteCodeTipDes = hasViews.internalFindViewById(R.id.layoutInviteCodeTipDes);
        // The three inputs are looked up again as TextView, the type that addTextChangedListener
        // needs; they are the same views held by the fields above.
        TextView textView_editTextPhone = hasViews.internalFindViewById(R.id.editTextPhone);
        TextView textView_editTextSMSCode = hasViews.internalFindViewById(R.id.editTextSMSCode);
        TextView textView_editTextInvitationCode = hasViews.internalFindViewById(R.id.editTextInvitationCode);
        if (view_layout_left1 != null) {
            view_layout_left1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    RegisterActivity_.this.back();
                }

            }
            );
        }
        if (viewGetSMSCode != null) {
            viewGetSMSCode.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    RegisterActivity_.this.onGetSMSCodeClick();
                }

            }
            );
        }
        if (view_layoutInviteCodeTipDes != null) {
            view_layoutInviteCodeTipDes.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    RegisterActivity_.this.layoutInviteCodeTipDesClick();
                }

            }
            );
        }
        if (viewSubmit != null) {
            viewSubmit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    RegisterActivity_.this.onSubmitClick();
                }

            }
            );
        }
        if (textView_editTextPhone != null) {
            textView_editTextPhone.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // All three inputs call the same argument-less onTextChanged() on every edit,
                    // so that method has to read the fields itself to see the current input.
                    RegisterActivity_.this.onTextChanged();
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
                    RegisterActivity_.this.onTextChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }

            }
            );
        }
        if (textView_editTextInvitationCode != null) {
            textView_editTextInvitationCode.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    RegisterActivity_.this.onTextChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }

            }
            );
        }
        // init() runs only after every field is set and every listener attached, so it can use any
        // of them.
        init();
    }

    /**
     * Builds the launch intent for RegisterActivity_; intent, context and lastOptions belong to
     * the ActivityIntentBuilder base.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RegisterActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // getActivity() is read here, so the fragment must be attached when the builder is
            // made.
            super(fragment.getActivity(), RegisterActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The fragment path comes first, so the fragment gets the result; this path does not
            // pass lastOptions.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    // An activity context starts for a result with the stored options.
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // Any other context cannot receive a result, so requestCode is dropped and a
                    // plain start is made.
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
