/*
 * Supplies view creation and binding for FragmentMessage through the AndroidAnnotations runtime.
 * onCreate registers the fragment with its own notifier, onCreateView keeps the content view, and
 * onViewCreated fires the notifier. onViewChanged then binds the list and title views, attaches
 * the back and list-item listeners and runs init(). onDestroyView clears the view references, and
 * builder() creates instances that carry arguments.
 */
package com.belrador.dorvezo.view.shang;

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
 * Binds fragment_message, wires the list and back clicks, then runs init().
 */
public final class FragmentMessage_
        extends FragmentMessage
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root of the current view hierarchy, set in onCreateView and cleared in onDestroyView;
     * internalFindViewById searches only inside it.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in while init_ registers, so the registration lands on this
        // instance's notifier; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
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
        // A non-null view from the base class is used as is; otherwise fragment_message is
        // inflated.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to
            // container itself.
            contentView_ = inflater.inflate(R.layout.fragment_message, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the root and the bound views lets the old hierarchy go; the next onCreateView
        // and onViewCreated look them up again.
        contentView_ = null;
        listView = null;
        mTopSpace = null;
        textViewTitle = null;
        textViewNotice = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires only once the view exists, so each new view, such as one rebuilt when the fragment
        // returns from the back stack, is bound again and init() runs again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = hasViews.internalFindViewById(R.id.listView);
        mTopSpace = hasViews.internalFindViewById(R.id.mTopSpace);
        textViewTitle = hasViews.internalFindViewById(R.id.textViewTitle);
        textViewNotice = hasViews.internalFindViewById(R.id.textViewNotice);
        View view_back = hasViews.internalFindViewById(R.id.back);
        // The same listView id is looked up a second time as an AdapterView so the item listener
        // can be attached.
        AdapterView<?> adapterView_listView = hasViews.internalFindViewById(R.id.listView);
        if (view_back != null) {
            view_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FragmentMessage_.this.back();
                }

            }
            );
        }
        if (adapterView_listView != null) {
            adapterView_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position is the adapter position of the tapped row.
                    FragmentMessage_.this.onListViewItemClick(position);
                }

            }
            );
        }
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, FragmentMessage>
    {

        @Override
        public FragmentMessage build() {
            FragmentMessage_ fragment_ = new FragmentMessage_();
            // args holds the arguments gathered on the builder; setting them before returning
            // makes them available through getArguments.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
