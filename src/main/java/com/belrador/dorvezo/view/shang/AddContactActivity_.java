/*
 * Extends AddContactActivity so that its fields are filled before its own code runs. The contact
 * and the card type list are read from the launch extras before the base onCreate. Once the layout
 * is set, the form views are looked up, the submit, delete and back views get click handlers, and
 * afterInject() runs. The static intent methods return a builder for starting it, which sends the
 * result to a fragment when built from one.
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
import com.belrador.dorvezo.entity.Contact;
import com.belrador.dorvezo.entity.TravelPersonListEntity.CardType;

import java.util.ArrayList;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fills contact and allCardTypeList from the launch intent, binds activity_add_contact and wires
 * the delete and back clicks.
 */
public final class AddContactActivity_
    extends AddContactActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Keys under which a launcher puts the Contact and the card type list, both as Serializable
     * values.
     */
    public final static String CONTACT_EXTRA = "contact";
    public final static String ALL_CARD_TYPE_LIST_EXTRA = "allCardTypeList";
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
        setContentView(R.layout.activity_add_contact);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Extras are read here, ahead of super.onCreate, so contact and allCardTypeList are set before
     * the base onCreate runs.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Every setContentView overload notifies, so on each call the views rebind, the handlers are
     * attached anew and afterInject() runs.
     */
    @Override
    public void setContentView(int layoutResID) {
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        editTextName = hasViews.internalFindViewById(R.id.editTextName);
        editTextCredNumber = hasViews.internalFindViewById(R.id.editTextCredNumber);
        phoneET = hasViews.internalFindViewById(R.id.phoneET);
        spinnerCredType = hasViews.internalFindViewById(R.id.spinnerCredType);
        editTextBirthday = hasViews.internalFindViewById(R.id.editTextBirthday);
        viewSubmit = hasViews.internalFindViewById(R.id.viewSubmit);
        viewDelete = hasViews.internalFindViewById(R.id.viewDelete);
        layoutBirthday = hasViews.internalFindViewById(R.id.layoutBirthday);
        lineBirthday = hasViews.internalFindViewById(R.id.lineBirthday);
        // The back view is needed only for its click handler, so it is kept in a local.
        View view_back = hasViews.internalFindViewById(R.id.back);
        // Each listener is attached only if its view exists in the layout, so a layout that lacks
        // one of these views is skipped rather than failing.
        if (viewSubmit != null) {
            viewSubmit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AddContactActivity_.this.submit();
                }

            }
            );
        }
        if (viewDelete != null) {
            viewDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AddContactActivity_.this.deleteContact();
                }

            }
            );
        }
        if (view_back != null) {
            view_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AddContactActivity_.this.back();
                }

            }
            );
        }
        // Runs last, after all fields are bound and the handlers attached.
        afterInject();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(CONTACT_EXTRA)) {
                // getSerializable returns Object, so each value is cast to the field's type; an
                // absent key leaves the field unchanged.
                contact = ((Contact) extras_.getSerializable(CONTACT_EXTRA));
            }
            if (extras_.containsKey(ALL_CARD_TYPE_LIST_EXTRA)) {
                allCardTypeList = ((ArrayList<CardType>) extras_.getSerializable(ALL_CARD_TYPE_LIST_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // New intents are read the same way, so only the keys present in them replace the fields.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AddContactActivity_.class);
        }

        /**
         * The fragment's activity is the context; the fragment is kept so the result can be sent
         * to it.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), AddContactActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // An intent built from a fragment returns its result to that fragment. An activity
            // context uses ActivityCompat with any options set. Any other context just starts the
            // activity and drops the request code.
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
