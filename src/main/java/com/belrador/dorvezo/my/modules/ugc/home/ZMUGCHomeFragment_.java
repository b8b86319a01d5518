/*
 * Subclass that binds the views of ZMUGCHomeFragment through the AndroidAnnotations notifier and
 * then calls its init. onCreate installs this instance's OnViewChangedNotifier while init_
 * registers the fragment as a listener. onCreateView inflates ugc_home_fragment unless the
 * superclass supplied a view. onViewCreated fires the notifier, which runs onViewChanged to look
 * up views, attach click handlers and call init. onDestroyView clears the content view and every
 * bound field, and the nested builder creates instances with their arguments.
 */
package com.belrador.dorvezo.my.modules.ugc.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.my.base.views.MyViewPager;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.droidsonroids.gif.GifImageView;

public final class ZMUGCHomeFragment_ extends ZMUGCHomeFragment implements HasViews, OnViewChangedListener {
    private View contentView_;
    /**
     * Collects the listeners registered during onCreate and notifies them once the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped in only around init_, so registerOnViewChangedListener
        // lands on this instance's notifier; restoring the previous one afterwards leaves other
        // objects' registration unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, which is why onViewChanged
        // checks the views for null before attaching listeners.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass takes precedence; the fallback inflates with attachToRoot
        // false because the fragment manager attaches the returned view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.ugc_home_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment can outlive its view, so the fields are cleared to hold no stale views;
        // code that touches them after this point sees null.
        contentView_ = null;
        mTopSpace = null;
        navFollowRed = null;
        userPhotoImageView = null;
        buttonLine1 = null;
        buttonLine2 = null;
        navFollow = null;
        navRecommend = null;
        viewPager = null;
        postButton = null;
        loadingGif = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifies after super so that onViewChanged, and with it init, sees a fully created view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews view) {
        // Each lookup goes through internalFindViewById, so all fields are null if the content
        // view is gone. Listeners go only on views that exist, and init is called last because it
        // uses these fields.
        mTopSpace = view.internalFindViewById(R.id.mTopSpace);
        navFollowRed = view.internalFindViewById(R.id.ugc_nav_follow_red);
        userPhotoImageView = (ImageView) view.internalFindViewById(R.id.ugc_nav_photo_imageView);
        buttonLine1 = (ImageView) view.internalFindViewById(R.id.ugc_nav_button_line_imageview1);
        buttonLine2 = (ImageView) view.internalFindViewById(R.id.ugc_nav_button_line_imageview2);
        navFollow = (TextView) view.internalFindViewById(R.id.ugc_nav_follow);
        navRecommend = (TextView) view.internalFindViewById(R.id.ugc_nav_recommend);
        viewPager = (MyViewPager) view.internalFindViewById(R.id.ugc_viewpager);
        postButton = (ImageView) view.internalFindViewById(R.id.postButton);
        loadingGif = (GifImageView) view.internalFindViewById(R.id.loadingGif);
        View view_ugc_nav_search = view.internalFindViewById(R.id.ugc_nav_search);
        if (userPhotoImageView!= null) {
            userPhotoImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ZMUGCHomeFragment_.this.photoClick();
                }
            });
        }
        if (view_ugc_nav_search!= null) {
            view_ugc_nav_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ZMUGCHomeFragment_.this.goSearch();
                }
            });
        }
        if (navFollow!= null) {
            navFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ZMUGCHomeFragment_.this.navFollowClick();
                }
            });
        }
        if (navRecommend!= null) {
            navRecommend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ZMUGCHomeFragment_.this.navRecommendClick();
                }
            });
        }
        if (postButton!= null) {
            postButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ZMUGCHomeFragment_.this.intoPostVC();
                }
            });
        }
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ZMUGCHomeFragment_.FragmentBuilder_, ZMUGCHomeFragment>
    {

        @Override
        public ZMUGCHomeFragment build() {
            // The arguments gathered by the builder are set before the fragment is returned, so
            // they are available from onCreate on.
            ZMUGCHomeFragment_ fragment_ = new ZMUGCHomeFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
