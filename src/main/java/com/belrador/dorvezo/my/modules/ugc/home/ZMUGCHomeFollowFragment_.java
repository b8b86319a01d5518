/*
 * Subclass that creates the fragment's view, binds the view fields and click handlers, and then
 * calls init. onCreate installs this fragment's own notifier while registering the fragment as its
 * listener. onViewCreated fires that notifier, and onViewChanged looks up each view in the
 * inflated layout. Because init is called last there, it always runs with the fields assigned.
 * onDestroyView sets the fields back to null, and builder creates instances that carry arguments.
 */
package com.belrador.dorvezo.my.modules.ugc.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.my.thirdlibs.MyProgressView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ZMUGCHomeFollowFragment_
    extends ZMUGCHomeFollowFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current before. The registration in init_
        // therefore goes to onViewChangedNotifier_, and the previous notifier is put back
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the view is created and after onDestroyView, so lookups made then
        // give null.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflates the layout only when the parent class supplies no view. attachToRoot is
            // false because the fragment's container attaches the returned view.
            contentView_ = inflater.inflate(R.layout.ugc_home_follow_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After the fields are set to null, a pending loadData response sees a null
        // swipeRefreshLayout and returns early.
        contentView_ = null;
        swipeRefreshLayout = null;
        postStateLayout = null;
        recyclerView = null;
        progressBar = null;
        stateTitleTV = null;
        stateContentTV = null;
        ugcNewFollowMessageTV = null;
        noDataTextView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs the view lookup and the init call once the view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        swipeRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.follow_refreshableView));
        postStateLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.ugc_post_state_layout));
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.follow_recyclerView));
        progressBar = ((MyProgressView) hasViews.internalFindViewById(R.id.progressBar));
        stateTitleTV = ((TextView) hasViews.internalFindViewById(R.id.ugc_post_stateTV));
        stateContentTV = ((TextView) hasViews.internalFindViewById(R.id.ugc_post_state_contentTV));
        ugcNewFollowMessageTV = ((TextView) hasViews.internalFindViewById(R.id.ugc_new_follow_messageTV));
        noDataTextView = ((TextView) hasViews.internalFindViewById(R.id.noDataTextView));
        View view_ugc_post_retry_imageView = hasViews.internalFindViewById(R.id.ugc_post_retry_imageView);
        View view_ugc_post_close_imageView = hasViews.internalFindViewById(R.id.ugc_post_close_imageView);
        // Each listener is attached only if the layout contains that view.
        if (view_ugc_post_retry_imageView!= null) {
            view_ugc_post_retry_imageView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    retryAction();
                }
            });
        }
        if (view_ugc_post_close_imageView!= null) {
            view_ugc_post_close_imageView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    deletePostDraft();
                }
            });
        }
        if (ugcNewFollowMessageTV!= null) {
            ugcNewFollowMessageTV.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ugcNewFollowMessageTVClick();
                }
            });
        }
        // Called only after every field above has been assigned.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ZMUGCHomeFollowFragment>
    {


        @Override
        public ZMUGCHomeFollowFragment build() {
            ZMUGCHomeFollowFragment_ fragment_ = new ZMUGCHomeFollowFragment_();
            // Passes along the arguments collected by the builder before returning the new
            // instance.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
