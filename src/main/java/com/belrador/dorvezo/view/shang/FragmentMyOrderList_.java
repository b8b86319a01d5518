/*
 * Connects FragmentMyOrderList to the fragment_my_order_list layout, binding a TitleView, a
 * ListView and an empty-state view, and sending left-icon clicks to back(). Setup follows the
 * fragment lifecycle: onCreate registers this instance on its own notifier, onCreateView returns
 * the base class's view or the inflated layout, and onViewCreated fires the notifier so
 * onViewChanged binds the fields and then runs init(). onDestroyView releases the bound views, and
 * builder() is the way to create instances with arguments.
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

public final class FragmentMyOrderList_
    extends FragmentMyOrderList
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds this fragment as a listener after onCreate and is fired from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle bundle) {
        // Makes the static registration in init_ target this instance's notifier rather than
        // whichever one was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The unchecked cast defers any type mismatch to the assigning field in onViewChanged.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // With attachToRoot false the view is returned unattached, and the fragment manager
            // adds it to the container.
            contentView_ = inflater.inflate(R.layout.fragment_my_order_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        titleView = null;
        listView = null;
        // After this, internalFindViewById returns null until onCreateView runs again.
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

    public static FragmentMyOrderList_.FragmentBuilder_ builder() {
        return new FragmentMyOrderList_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleView = ((TitleView) hasViews.internalFindViewById(R.id.titleView));
        listView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        emptyView = hasViews.internalFindViewById(R.id.emptyView);
        // Looked up only to attach the back handler; if the layout has no iconLeft, nothing is
        // wired.
        View view_iconLeft = hasViews.internalFindViewById(R.id.iconLeft);
        if (view_iconLeft!= null) {
            view_iconLeft.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FragmentMyOrderList_.this.back();
                }
            }
            );
        }
        // Runs after binding, and again on every view recreation, so init() should expect repeated
        // calls.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentMyOrderList_.FragmentBuilder_, FragmentMyOrderList>
    {


        @Override
        public FragmentMyOrderList build() {
            FragmentMyOrderList_ fragment_ = new FragmentMyOrderList_();
            // Attaches args before the fragment is handed to a manager.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
