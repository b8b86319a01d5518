/*
 * Connects FragmentMyCommentList to the fragment_my_comment_list layout by binding a ListView and
 * an empty-state view, then handing control to the base class's init(). A per-instance notifier
 * links the steps: onCreate registers this fragment on it, onViewCreated fires it, and
 * onViewChanged binds the two fields before calling init(). This screen attaches no click
 * handlers.
 */
package com.belrador.dorvezo.view.shang;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belrador.dorvezo.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentMyCommentList_
    extends FragmentMyCommentList
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle bundle) {
        // Registrations are attached to whatever notifier is current, so this one is installed
        // before init_ runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        // Restores the notifier that was current before, so the swap stays limited to this
        // onCreate call.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Null before the view exists or after it is destroyed; otherwise a plain findViewById on
        // the root.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated only when the base class returns no view of its own.
            contentView_ = inflater.inflate(R.layout.fragment_my_comment_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Cleared so the fields stay null until onViewChanged binds the next hierarchy.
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

    public static FragmentMyCommentList_.FragmentBuilder_ builder() {
        return new FragmentMyCommentList_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view with this id that is not a ListView makes this cast throw ClassCastException.
        listView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        emptyView = hasViews.internalFindViewById(R.id.emptyView);
        // Both fields are set, possibly to null, before init() reads them.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentMyCommentList_.FragmentBuilder_, FragmentMyCommentList>
    {


        @Override
        public FragmentMyCommentList build() {
            FragmentMyCommentList_ fragment_ = new FragmentMyCommentList_();
            // The args bundle from the builder is attached before the fragment is returned.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
