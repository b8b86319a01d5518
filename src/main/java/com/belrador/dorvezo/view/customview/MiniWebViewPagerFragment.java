/*
 * Shows the ad items of an AdEntity as swipeable pages in a ViewPager, with a row of indicator
 * dots below it and optional automatic paging every four seconds. The entity comes from the
 * arguments, or from saved state after recreation, and changeData can replace it later. The
 * adapter and setDot both read the shared vo field on every call, so whatever vo holds decides the
 * pages and the dots. Each page is a WebFragment that either loads the ad URL in an HTML5WebView
 * or shows a banner image, and a click on either opens the ad's action URL through
 * Utils.go.gotoAD. startSwitch and removeSwitch start and stop the auto-advance loop on a Handler.
 */
package com.belrador.dorvezo.view.customview;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.entity.AdEntity;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.FrescoImageUtils;
import com.belrador.dorvezo.utils.StatusBarUtils;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.view.HTML5WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MiniWebViewPagerFragment extends Fragment {

    private ViewPager viewPager;


    private LinearLayout layoutDot;

    /**
     * Keeps the dot row in step with the pager by redrawing the dots for each newly selected page.
     */
    private ViewPager.OnPageChangeListener onPageChangerListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            setDot(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    /**
     * vo must be set before the adapter is asked for pages, because getCount and getItem read its
     * list directly.
     */
    MiniWebAdapter adapter;
    AdEntity vo;


    /**
     * The entity travels in the arguments under "vo", which onCreateView reads back when there is
     * no saved state.
     */
    public static MiniWebViewPagerFragment newInstance(AdEntity ad) {


        MiniWebViewPagerFragment fragment = new MiniWebViewPagerFragment();
        Bundle args = new Bundle();
        args.putSerializable("vo", ad);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving vo lets data passed to changeData survive recreation, because the arguments still
        // hold only the first entity.
        outState.putSerializable("vo", vo);
    }

    /**
     * Wraps one item in a new entity with a one-element list and ratio 1. With a single item,
     * setDot clears the dot row.
     */
    public static MiniWebViewPagerFragment newInstance(AdEntity.AdItem ad) {

        AdEntity vo = new AdEntity();
        ArrayList<AdEntity.AdItem> lst = new ArrayList<>();
        lst.add(ad);
        vo.setADList(lst);
        vo.setRatio(1);
        return newInstance(vo);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(
                R.layout.fragment_mini_web_view, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.vPager);
        viewPager.setOnPageChangeListener(onPageChangerListener);
        layoutDot = (LinearLayout) view.findViewById(R.id.linerLayoutDot);
        // Saved state takes priority over the arguments, so the most recent data is restored.
        if (savedInstanceState != null
                && savedInstanceState.getSerializable("vo") instanceof AdEntity) {
            vo = (AdEntity) savedInstanceState.getSerializable("vo");
        } else {
            vo = (AdEntity) getArguments().getSerializable("vo");
        }
        // Keeps up to ten pages on each side of the current one alive, so their web pages are not
        // destroyed and reloaded while the user swipes.
        viewPager.setOffscreenPageLimit(10);

        // Uses the child fragment manager, so the page fragments follow this fragment's lifecycle.
        adapter = new MiniWebAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        setDot(0);
        return view;
    }


    /**
     * On a null or empty entity the pager is hidden and the old vo is kept. Otherwise vo is
     * replaced, a fresh adapter is installed and the pager returns to page 0. Any exception is
     * printed and swallowed.
     */
    public void changeData(AdEntity vo) {
        try {
            adapter = null;
            if (vo == null || Utils.isEmpty(vo.getADList())) {
                viewPager.setVisibility(View.GONE);
                return;
            }
            this.vo = vo;
            viewPager.setVisibility(View.VISIBLE);
            if (adapter == null) {
                adapter = new MiniWebAdapter(getChildFragmentManager());
            }
            viewPager.setAdapter(adapter);
            adapter.clearCache();
            adapter.notifyDataSetChanged();
            viewPager.setCurrentItem(0);

            setDot(adapter.getCount());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Draws one dot per ad and highlights index position % count. For example, count 3 and position 4
     * highlight dot 1. A single ad shows no dots, and an empty list leaves the row untouched.
     */
    private void setDot(int position) {
        try {
            // If vo or its list is null, this throws, and the catch below logs it and leaves the
            // dots as they were.
            int count = vo.getADList().size();
            if (count == 0)
                return;
            if (count == 1) {

                layoutDot.removeAllViews();

                return;
            }


            layoutDot.removeAllViews();
            for (int i = 0; i < count; i++) {
                ImageView iv = new ImageView(getActivity());

                if (i == position % count) {
                    iv.setImageResource(R.drawable.dot1_16);
                } else {
                    iv.setImageResource(R.drawable.dot2_16);
                }

                layoutDot.addView(iv);
            }

        } catch (Exception e) {
            Log.e("MiniWebViewPagerFrament", "setDot异常！");
            e.printStackTrace();
        }
    }

    /**
     * The first tick runs at once. isSwitching stops a second call from starting a parallel chain
     * of posts, which would make the pages advance twice as often.
     */
    public void startSwitch() {
        isSwitch = true;
        if (!isSwitching) {
            switchTask.run();
            isSwitching = true;
        }

    }

    /**
     * Removes the pending tick, so the loop ends there.
     */
    public void removeSwitch() {
        isSwitch = false;
        isSwitching = false;
        mHandler.removeCallbacks(switchTask);
    }

    /**
     * A Handler built without a Looper binds to the thread that creates the fragment, so the ticks
     * run on that thread.
     */
    Handler mHandler = new Handler();
    boolean isSwitch = true;
    boolean isSwitching = false;

    /**
     * Each tick moves one page forward and wraps to the start with a modulo. For example, with 3
     * children and current item 2, (2+1)%3 gives 0. The tick then posts itself again 4000 ms
     * later, until isSwitch becomes false.
     */
    Runnable switchTask = new Runnable() {

        @Override
        public void run() {
            if (isSwitch) {
                try {
                    // With fewer than two children nothing moves, but the loop still reschedules
                    // itself.
                    if (viewPager != null && viewPager.getChildCount() > 1) {
                        viewPager.setCurrentItem((viewPager.getCurrentItem() + 1)
                                % viewPager.getChildCount());
                    }

                    // An exception thrown before this line skips the repost, so the loop ends on
                    // that tick.
                    mHandler.postDelayed(switchTask, 4000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Supplies one WebFragment per ad and caches them by position, so the same ad is not rebuilt
     * while it stays at the same index.
     */
    public class MiniWebAdapter extends FragmentStatePagerAdapter {
        SparseArray<WebFragment> cache = new SparseArray<>();

        public MiniWebAdapter(FragmentManager fm) {
            super(fm);
            // setRetainInstance here belongs to the enclosing MiniWebViewPagerFragment, so
            // building an adapter marks that fragment as retained across configuration changes.
            setRetainInstance(true);
        }


        public void clearCache() {
            if (cache != null) {
                cache.clear();
            }

        }

        /**
         * The position is reduced modulo the list size, so 4 with three ads maps to 1. The list
         * must not be empty, or the modulo divides by zero. A cached fragment is reused only while
         * its ad equals the current one at that index; otherwise a new one replaces it.
         */
        public Fragment getItem(int position) {

            position = position % vo.getADList().size();
            AdEntity.AdItem ad = vo.getADList().get(position);
            if (cache.get(position) == null
                    || !ad.equals(cache.get(position).ad)) {
                WebFragment f = WebFragment.newInstance(ad);

                cache.put(position, f);
            }
            return cache.get(position);

        }

        @Override
        public int getCount() {
            // The count equals the list size, so positions already lie in range and the modulo in
            // getItem leaves them unchanged.
            return vo.getADList().size();
        }

    }

    /**
     * Renders one ad: a web page when its show type is 1, otherwise a banner image. Both forms
     * send a tap to the ad's action URL.
     */
    public static class WebFragment extends Fragment {

        HTML5WebView webView;
        SimpleDraweeView imageView;
        /**
         * Read from the arguments in onCreateView. It stays null until then, which onAdClicked
         * checks.
         */
        AdEntity.AdItem ad;

        public static WebFragment newInstance(AdEntity.AdItem ad) {

            WebFragment f = new WebFragment();
            Bundle args = new Bundle();
            args.putSerializable("ad", ad);
            f.setArguments(args);
            return f;
        }


        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putSerializable("ad", ad);
        }

        @Override
        public android.view.View onCreateView(LayoutInflater inflater,
                                              ViewGroup container, Bundle savedInstanceState) {
            ViewGroup view = (ViewGroup) inflater.inflate(
                    R.layout.layout_simple_image, container, false);

            ad = (AdEntity.AdItem) getArguments().getSerializable("ad");
            // Show type 1 means web content. Every other value falls through to the image branch.
            if (ad.getADShowType() == 1) {
                webView = new HTML5WebView(view.getContext(), null, null);
                webView.setTitleVisiable(false);
                view.addView(webView.getLayout());

                webView.getSettings().setBuiltInZoomControls(false);
                webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

                // Every touch is consumed, so the web page itself receives none. Each finger lift,
                // whether it ends a tap or a drag, opens the ad.
                webView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            onAdClicked();
                        }
                        return true;
                    }
                });
                // Converts 44 dp plus the status bar height back to dp. For example, at density 3
                // with a 72 px status bar: 132 + 72 = 204 px, which is 68 dp.
                webView.statusOffset = DensityUtil.px2dip(getContext(), DensityUtil.dip2px(getContext(), 44) + StatusBarUtils.getStatusBarHeight(getContext()));
                String url = ad.getADURL();

                // Adds the headers apptype=android and appver=<versionName>, and falls back to
                // "unknow" when the package lookup fails.
                Map<String, String> additionalHttpHeaders = new HashMap<>();
                additionalHttpHeaders.put("apptype", "android");
                try {
                    PackageManager packageManager = getActivity().getPackageManager();
                    PackageInfo packInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
                    additionalHttpHeaders.put("appver", packInfo.versionName);
                } catch (PackageManager.NameNotFoundException e) {
                    additionalHttpHeaders.put("appver", "unknow");
                }
                // The header-taking loadUrl overload is used from API level 8; older levels load
                // the URL without headers.
                if (Build.VERSION.SDK_INT >= 8)
                    webView.loadUrl(url, additionalHttpHeaders);
                else
                    webView.loadUrl(url);
            } else {
                imageView = (SimpleDraweeView) view.findViewById(R.id.imageView);
                // An empty URL shows the ad's own default drawable when it is nonzero, and the
                // fixed city banner otherwise.
                if (Utils.isEmpty(ad.getADURL())) {
                    if (ad.getDefaultResID() != 0) {
                        imageView.setImageResource(ad.getDefaultResID());
                    } else {
                        imageView.setImageResource(R.drawable.default_city_banner);
                    }
                } else {
                    FrescoImageUtils.loadBigBannerImage(imageView, ad.getADURL());
                }
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onAdClicked();
                    }
                });

                imageView
                        .setOnTouchListener(Utils.animation.getOnTouchStartScaleListener());
            }
            return view;
        }


        @Override
        public void onDestroyView() {
            // Destroys the WebView with the view and clears the field, so a recreated view builds
            // a fresh one and destroy is never called twice.
            if (webView != null) {
                webView.destroy();
                webView = null;
            }
            super.onDestroyView();
        }

        /**
         * Does nothing until onCreateView has read the ad.
         */
        private void onAdClicked() {
            if (ad != null)
                Utils.go.gotoAD(getActivity(), ad.getActionURL());
        }
    }


}
