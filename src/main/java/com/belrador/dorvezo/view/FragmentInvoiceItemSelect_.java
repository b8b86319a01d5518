/*
 * Adds view binding and argument injection to FragmentInvoiceItemSelect. onCreate registers the
 * fragment on its own notifier and copies title, selectItemText and items from the arguments.
 * onCreateView inflates the layout when the base class returns no view. onViewCreated fires the
 * notifier, which looks up the views, attaches the click and item-click handlers and then calls
 * start(). onDestroyView drops every bound view reference, and builder() creates instances with
 * the argument bundle already set.
 */
package com.belrador.dorvezo.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.belrador.dorvezo.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Injects title, selectItemText and items from the arguments newInstance sets, binds
 * activity_fragment_item_select, wires the list and the submit/back clicks, then runs start().
 */
public final class FragmentInvoiceItemSelect_
        extends FragmentInvoiceItemSelect
        implements HasViews, OnViewChangedListener {

    /**
     * Bundle keys read by injectFragmentArguments_. Anything that fills the builder's arguments
     * must use these same keys, or the fields stay unset.
     */
    public final static String TITLE_ARG = "title";
    public final static String SELECT_ITEM_TEXT_ARG = "selectItemText";
    public final static String ITEMS_ARG = "items";
    /**
     * Per-instance notifier. onViewCreated fires it, and it calls back onViewChanged on this
     * fragment.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view returned from onCreateView. internalFindViewById searches only inside it.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in while init_ registers, so the registration lands on this
        // instance's notifier; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // init_ runs before super.onCreate, so the argument fields are already filled when the
        // base onCreate runs.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null outside the window between onCreateView and onDestroyView.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the base class takes precedence. Only when it returns null is the layout
        // inflated, with attachToRoot false because the fragment manager adds it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.activity_fragment_item_select, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and every bound view keeps no references to a destroyed layout. They
        // are bound again on the next onViewCreated.
        contentView_ = null;
        listView = null;
        textViewTitle = null;
        textViewInput = null;
        viewInputSubmit = null;
        mTopSpace = null;
        submitLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, so the views are bound and start() runs only once the layout
        // exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any lookup returns null when the layout lacks that id. The listeners below are attached
        // only to views that were found.
        listView = hasViews.internalFindViewById(R.id.listView);
        textViewTitle = hasViews.internalFindViewById(R.id.textViewTitle);
        textViewInput = hasViews.internalFindViewById(R.id.textViewInput);
        viewInputSubmit = hasViews.internalFindViewById(R.id.viewInputSubmit);
        mTopSpace = hasViews.internalFindViewById(R.id.mTopSpace);
        submitLayout = hasViews.internalFindViewById(R.id.submitLayout);
        View view_onInputSubmitClick = hasViews.internalFindViewById(R.id.onInputSubmitClick);
        View view_back = hasViews.internalFindViewById(R.id.back);
        // The list is looked up a second time, typed as an AdapterView, so the item listener can
        // be attached.
        AdapterView<?> adapterView_listView = hasViews.internalFindViewById(R.id.listView);
        if (view_onInputSubmitClick != null) {
            view_onInputSubmitClick.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FragmentInvoiceItemSelect_.this.onInputSubmitClick();
                }

            }
            );
        }
        if (view_back != null) {
            view_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FragmentInvoiceItemSelect_.this.back();
                }

            }
            );
        }
        if (adapterView_listView != null) {
            adapterView_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Passes the list position straight to onSelect and ignores the row id.
                    FragmentInvoiceItemSelect_.this.onSelect(position);
                }

            }
            );
        }
        // Runs last, after every view and listener is in place. It runs again each time the view
        // is recreated.
        start();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no arguments, or with a key absent, the field keeps whatever value it already had.
        if (args_!= null) {
            if (args_.containsKey(TITLE_ARG)) {
                title = args_.getString(TITLE_ARG);
            }
            if (args_.containsKey(SELECT_ITEM_TEXT_ARG)) {
                selectItemText = args_.getString(SELECT_ITEM_TEXT_ARG);
            }
            if (args_.containsKey(ITEMS_ARG)) {
                items = args_.getStringArrayList(ITEMS_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, FragmentInvoiceItemSelect>
    {

        @Override
        public FragmentInvoiceItemSelect build() {
            // The builder's args bundle becomes the fragment's arguments, which
            // injectFragmentArguments_ reads back in onCreate.
            FragmentInvoiceItemSelect_ fragment_ = new FragmentInvoiceItemSelect_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
