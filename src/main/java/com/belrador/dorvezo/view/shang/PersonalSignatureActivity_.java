/*
 * Binds the signature editor in a fixed order: onCreate registers with this instance's
 * OnViewChangedNotifier, runs the base onCreate, then sets the layout, which fires onViewChanged.
 * That callback fills the view fields, routes the back and save clicks to back() and
 * onSaveClick(), and forwards each edit of the text box to onHotelNameChange before calling
 * init(). IntentBuilder_ starts the screen from a Context or a Fragment.
 */
package com.belrador.dorvezo.view.shang;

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
 * Binds activity_personal_signature, wires the back and save clicks and the text watcher, then
 * runs init().
 */
public final class PersonalSignatureActivity_
    extends PersonalSignatureActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Private notifier; setContentView fires it, reaching the listener that init_ registered while
     * it was current.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in while init_ registers, so the registration lands on this
        // instance's notifier; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // After super.onCreate, so the base onCreate has run before the views are bound.
        setContentView(R.layout.activity_personal_signature);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the receiving field's type fixes T, so a view of the wrong class throws
        // ClassCastException where it is assigned.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after the layout is attached so the lookups in onViewChanged succeed; calling
        // setContentView again repeats the whole binding and init().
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
        mTopSpace = hasViews.internalFindViewById(R.id.mTopSpace);
        textViewTip = hasViews.internalFindViewById(R.id.textViewTip);
        // Here back is a field rather than a local, and the click handler below is set on that
        // field.
        back = hasViews.internalFindViewById(R.id.back);
        editText = hasViews.internalFindViewById(R.id.editText);
        buttonSave = hasViews.internalFindViewById(R.id.buttonSave);
        // The same editText view is fetched again as a TextView local so the anonymous watcher can
        // capture it and pass it to onHotelNameChange.
        TextView textView_editText = hasViews.internalFindViewById(R.id.editText);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PersonalSignatureActivity_.this.back();
                }

            }
            );
        }
        if (buttonSave != null) {
            buttonSave.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PersonalSignatureActivity_.this.onSaveClick();
                }

            }
            );
        }
        // If editText is absent from the layout, no watcher is attached and onHotelNameChange is
        // never called.
        if (textView_editText != null) {
            textView_editText.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Called on every change with the full current text s, not only the changed
                    // part; for example typing the third letter of abc passes abc.
                    PersonalSignatureActivity_.this.onHotelNameChange(textView_editText, s);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }

            }
            );
        }
        // init() comes after all fields, click handlers and the watcher are in place.
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * Set only by the Fragment constructor; when non-null, results go to that fragment.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PersonalSignatureActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), PersonalSignatureActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Fragment route first; else an Activity context starts for result with lastOptions;
            // any other Context starts without a result and ignores requestCode.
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
