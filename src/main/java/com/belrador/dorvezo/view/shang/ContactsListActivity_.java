/*
 * Subclass of ContactsListActivity that copies its two launch extras into fields, binds the list
 * screen's views and routes clicks to the parent's methods. onCreate makes this activity's
 * notifier current while init_ registers the listener and reads the extras, then restores it and
 * sets activity_contact_list. Setting the layout fires the notifier, and onViewChanged then binds
 * viewAddContact, viewSubmit and listView, attaches the three listeners and calls afterInitView.
 * IntentBuilder_ puts the card-type list and the people limit into the launching intent.
 */
package com.belrador.dorvezo.view.shang;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.belrador.dorvezo.R;

import java.util.ArrayList;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactsListActivity_
    extends ContactsListActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Keys shared by injectExtras_, which reads them, and the IntentBuilder_ setters, which write
     * them.
     */
    public final static String ALLOW_CARD_TYPE_LIST_EXTRA = "allowCardTypeList";
    public final static String MAX_HOTEL_PEOPLE_EXTRA = "maxHotelPeople";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Same order as the other screens: register the listener and inject extras before
        // super.onCreate, then restore the outer notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged through the setContentView(int) override.
        setContentView(R.layout.activity_contact_list);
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
        viewAddContact = hasViews.internalFindViewById(R.id.viewAddContact);
        viewSubmit = ((TextView) hasViews.internalFindViewById(R.id.viewSubmit));
        listView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        // The back view is needed only for its click listener, so it is kept as a local.
        View view = hasViews.internalFindViewById(R.id.back);
        if (viewAddContact!= null) {
            viewAddContact.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ContactsListActivity_.this.onAddClick();
                }

            }
            );
        }
        if (view != null) {
            view .setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ContactsListActivity_.this.back();
                }

            }
            );
        }
        if (viewSubmit!= null) {
            viewSubmit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ContactsListActivity_.this.okAction();
                }

            }
            );
        }
        // Runs last, after every view and listener is bound.
        afterInitView();
    }

    private void injectExtras_() {
        // With no extras, both fields keep whatever values they already hold.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(ALLOW_CARD_TYPE_LIST_EXTRA)) {
                // getStringArrayList returns null if the key holds some other type.
                allowCardTypeList = extras_.getStringArrayList(ALLOW_CARD_TYPE_LIST_EXTRA);
            }
            if (extras_.containsKey(MAX_HOTEL_PEOPLE_EXTRA)) {
                // Filled only when the key is present; getInt returns 0 if the key holds a non-int
                // value.
                maxHotelPeople = extras_.getInt(MAX_HOTEL_PEOPLE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads both extras from the replacement intent without re-running afterInitView.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ContactsListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ContactsListActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment receives the result in its own onActivityResult. A non-Activity context
            // falls back to startActivity, and requestCode is lost.
            if (fragmentSupport_!= null) {
                fragmentSupport_ .startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Takes an ArrayList because that is the list type Bundle stores for string lists.
         */
        public IntentBuilder_ allowCardTypeList(ArrayList<String> allowCardTypeList) {
            return super.extra(ALLOW_CARD_TYPE_LIST_EXTRA, allowCardTypeList);
        }

        public IntentBuilder_ maxHotelPeople(int maxHotelPeople) {
            return super.extra(MAX_HOTEL_PEOPLE_EXTRA, maxHotelPeople);
        }

    }

}
