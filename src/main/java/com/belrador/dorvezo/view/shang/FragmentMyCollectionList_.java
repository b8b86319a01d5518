/*
 * Connects FragmentMyCollectionList to the fragment_my_fav_list layout, binding a TitleView, a
 * ListView and an empty-state view and wiring the left icon to back(). The lifecycle drives the
 * steps in order: onCreate registers this fragment on a per-instance notifier, onCreateView
 * supplies the root view, onViewCreated fires the notifier, and onViewChanged binds the fields
 * before it calls init(). onDestroyView nulls the fields so they never point into a discarded
 * hierarchy. Instances are created through builder() together with their arguments.
 */
package com.belrador.dorvezo.view.shang;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.view.customview.TitleView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentMyCollectionList_
    extends FragmentMyCollectionList
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle bundle) {
        // The swap is undone right after super.onCreate, so only registrations made during this
        // call go to onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null instead of throwing when no content view exists, so every lookup in
        // onViewChanged may yield null.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Fallback layout when super returns null; the container is passed only for its layout
            // parameters, since attachToRoot is false.
            contentView_ = inflater.inflate(R.layout.fragment_my_fav_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        titleView = null;
        listView = null;
        emptyView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(
        View view,
        Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentMyCollectionList_.FragmentBuilder_ builder() {
        return new FragmentMyCollectionList_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleView = ((TitleView) hasViews.internalFindViewById(R.id.titleView));
        listView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        emptyView = hasViews.internalFindViewById(R.id.emptyView);
        // iconLeft is not kept in a field; it is looked up only to hook its click to back(), and a
        // layout without it gets no back handler.
        View view_iconLeft = hasViews.internalFindViewById(R.id.iconLeft);
        if (view_iconLeft!= null) {
            view_iconLeft.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FragmentMyCollectionList_.this.back();
                }
            }
            );
        }
        // Comes last, so titleView, listView and emptyView are already bound, or null if the
        // layout lacks them.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentMyCollectionList_.FragmentBuilder_, FragmentMyCollectionList>
    {


        @Override
        public FragmentMyCollectionList build() {
            FragmentMyCollectionList_ fragment_ = new FragmentMyCollectionList_();
            // Attaches the builder's args so the base class can read them through getArguments().
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
