/*
 * Shows a home screen of hotel themes for the selected city: a banner image and total hotel count
 * above a two-column staggered grid of themes, all filled from one API call. init shows a loading
 * dialog (after a cached copy when canUseCache is set) and calls getData, which builds request
 * parameters from Utils.selectedCity and allows only one request at a time; a successful response
 * goes through fillData, which resets scrolling, sets up the title fade, the banner and a fresh
 * adapter. While the grid scrolls, scrollDistance / DISTANCE fades the title in and shrinks and
 * lifts the floating city label. City state is shared through the static Utils.selectedCity and
 * Utils.curCity, which checkCity, getData and fillData read and update.
 */
package com.belrador.dorvezo.view.shang;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.api.HotelAPI;
import com.belrador.dorvezo.api.ProgressSubscriber;
import com.belrador.dorvezo.entity.AdEntity;
import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.entity.CityEntity;
import com.belrador.dorvezo.entity.HomePageData20;
import com.belrador.dorvezo.entity.Theme;
import com.belrador.dorvezo.entity.DorvezoRequestParams;
import com.belrador.dorvezo.utils.CaCheUtils;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.FrescoImageUtils;
import com.belrador.dorvezo.utils.LocationUtil;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.UIHelper;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.utils.ViewUtil;
import com.belrador.dorvezo.view.CitySelectActivity;
import com.belrador.dorvezo.view.customview.TitleView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_home_found)
public class HomeFragmentFound extends BaseHomeFragment {
    /**
     * Scroll distance in pixels over which the title fades from 0 to 1; for example 100 px
     * scrolled gives alpha 0.5.
     */
    public static final float DISTANCE = 200;//透明渐变移动距离
    @ViewById
    SimpleDraweeView imageViewMain;
    @ViewById
    TextView textViewCity;
    @ViewById
    TextView textViewAllHotelCount;
    @ViewById
    View viewThinking;
    @ViewById
    TitleView titleView;
    @ViewById
    View layoutRetryRoot;
    @ViewById
    View viewCity;
    @ViewById
    ViewGroup viewBanner;

    @ViewById
    RecyclerView recyclerView;
    @ViewById
    SwipeRefreshLayout swipeRefreshLayout;
    @ViewById(R.id.main_content)
    View rootView;

    @ViewById(R.id.layoutThemes)
    LinearLayout layoutThemes;

    ThemeRecyclerAdapter adapterRercycler;

    /**
     * Gates both reading and writing the cached home page data; while false, init shows the
     * loading dialog and waits for the network.
     */
    private boolean canUseCache = false;
    HomePageData20 themeEntity = null;
    /**
     * Set after the first successful fill; decides whether resume and selection fetch again,
     * whether failures show the retry view, and whether the progress bar appears.
     */
    boolean hasFilledData = false;
    /**
     * Blocks overlapping requests in getData; every callback and every early return must clear it
     * or later loads are skipped.
     */
    boolean isLoading = false;
    /**
     * Chooses the layout and the title mode: with alpha the title fades in on scroll, without it
     * the title stays visible and shows the city name itself.
     */
    boolean canUserAlpha = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

    /**
     * Once the picker has been opened, checkCity falls back to the default city instead of opening
     * the picker again.
     */
    boolean hasGotoSelectedCityPage = false;
    /**
     * Set by setHotMiniWebview from the screen width and the ad ratio; it must be set before the
     * adapter is built, which reads it as the top margin of the first grid row.
     */
    int bannerHeight;//banner图片高度

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (canUserAlpha) {
            return inflater.inflate(R.layout.fragment_home_found, container, false);
        } else
            return inflater.inflate(R.layout.fragment_home_found_low_api, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring the measured offset means initDistance need not measure again after
        // recreation.
        if (savedInstanceState != null) {
            distance = savedInstanceState.getInt("distance", 0);
        }
    }

    /**
     * Resolves a city in this order: the current selection, the last saved selection, the GPS city
     * if location has been found, then the default city once the picker was visited. If none is
     * available it opens the picker and returns false. Location is started without waiting, so a
     * later check may find a GPS city.
     */
    private boolean checkCity() {

        if (!Utils.hasLocated) {
            LocationUtil.startLocation(mParent.getApplicationContext());
        }

        if (!LocationUtil.isCityAvailable(Utils.selectedCity)) {
            Utils.selectedCity = Utils.getLastSelectedCity(getApplication());
        }

        // The GPS city also becomes curCity, so it does not count as a city change in onResume.
        if (!LocationUtil.isCityAvailable(Utils.selectedCity) && Utils.hasLocated) {
            Utils.selectedCity = Utils.generateGPSCity(false);
            Utils.curCity = Utils.selectedCity;
        }

        if (!LocationUtil.isCityAvailable(Utils.selectedCity) && hasGotoSelectedCityPage) {
            //已去过城市选择页仍无城市时使用默认城市
            Utils.selectedCity = Utils.getDefaultCity();
        }

        boolean hasCity = true;
        if (!LocationUtil.isCityAvailable(Utils.selectedCity)) {
            //还没有城市则强制选择城市
            hasCity = false;
            gotoCitySelectPage();
        }

        return hasCity;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Zero means the offset was never measured, for example when the fragment was hidden
        // during its first layout, so it is measured once it is shown again.
        if (distance == 0) {
            initDistance();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("distance", distance);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {

        super.onResume();
        // The title is updated only when hasSelected is set and a usable city was found; otherwise
        // checkCity has already opened the picker.
        if (hasSelected)
            if (checkCity()) {
                setTitle(Utils.selectedCity.Name);
            }
        // A sticky city-change event triggers a reload only when curCity and selectedCity are
        // different objects; the event is then removed so it acts only once.
        BusCenter.CityChangeEvent event = EventBus.getDefault().getStickyEvent(BusCenter.CityChangeEvent.class);
        if (event != null && Utils.curCity != Utils.selectedCity) {
            UIHelper.showDialog(getActivity(), "正在切换位置", 0);
            getData();
            EventBus.getDefault().removeStickyEvent(event);
        } else if (!hasFilledData && hasSelected) {
            getData();
        }


    }

    @Override
    public void onSelected() {
        super.onSelected();
        // Same rule as in onResume, so switching to this tab loads data only the first time.
        if (!hasFilledData && hasSelected) {
            getData();
        }
    }

    @Override
    public void init() {
        // fillDataFromCache always ends in getData, so init starts a network load; pull-to-refresh
        // also calls getData, which ignores the pull while a load is running.
        fillDataFromCache();
        Utils.httpAction.checkUnreadNews(mParent);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
    }

    private void initAlpha() {
        if (canUserAlpha) {
            if (recyclerView != null) {
                // Posting delays the measurement until after layout, since getLocationInWindow
                // gives real positions only once views are laid out.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        //布局完成后再计算距离
                        if (distance == 0) {
                            initDistance();
                        }
                    }
                });
            }
            // The title starts fully transparent and is raised, with the city label, above the
            // grid that scrolls beneath them.
            initTitleView();
            titleView.setTranslucentStatus(mParent.usedTranslucentStatus);
        } else {
            // Without alpha support the title stays visible and carries the city name, so the
            // floating label is hidden.
            titleView.setTitleVisable(true);
            viewCity.setVisibility(View.GONE);
            titleView.setTranslucentStatus(true);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initTitleView() {
        titleView.setAlpha(0);
        titleView.bringToFront();
        viewCity.bringToFront();

    }

    @Click({R.id.viewCity, R.id.layoutTitleCenter})
    void click(View v) {
        // Only the view that shows the city name in the current mode opens the picker: the
        // floating label with alpha, the title centre without it.
        switch (v.getId()) {
            case R.id.viewCity:
                if (canUserAlpha)
                    gotoCitySelectPage();
                break;
            case R.id.layoutTitleCenter:
                if (!canUserAlpha)
                    gotoCitySelectPage();
                break;
        }
    }

    public void gotoCitySelectPage() {
        Intent intent = new Intent(getContext(), CitySelectActivity.class);
        startActivityForResult(intent, 29);
        // Recorded so the next checkCity uses the default city if the user returns without
        // choosing one.
        hasGotoSelectedCityPage = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void fillDataFromCache() {
        if (canUseCache) {
            themeEntity = CaCheUtils.data.getHomePageData20();
            if (themeEntity != null) {//有缓存先展示
                fillData();
            } else {
                UIHelper.showDialog(mParent, null, 0);
            }
        } else {
            UIHelper.showDialog(mParent, null, 0);
        }
        getData();
    }

    /**
     * Parameters: districtid is the city ID or "0"; geoScopeType is "2" for Hot, "1" for Normal
     * and "3" for any other type or for no selected city, which also uses the GPS coordinates. For
     * example a Hot city with a null ID sends districtid "0" and geoScopeType "2". districtName
     * comes from Utils.city, else from the selected city name; if neither exists no request is
     * sent.
     */
    private synchronized void getData() {
        if (isLoading)
            return;
        isLoading = true;
        if (Utils.selectedCity != null)
            setTitle(Utils.selectedCity.Name);
        DorvezoRequestParams params = new DorvezoRequestParams();
        if (Utils.selectedCity != null) {
            params.put("districtid", Utils.selectedCity.ID == null ? "0" : Utils.selectedCity.ID);
            params.put("userLat", "" + Utils.selectedCity.lat);
            params.put("userLng", "" + Utils.selectedCity.lon);
            if (Utils.selectedCity.type == Utils.CityType.Hot)
                params.put("geoScopeType", "2");
            else if (Utils.selectedCity.type == Utils.CityType.Normal)
                params.put("geoScopeType", "1");
            else params.put("geoScopeType", "3");
        } else {
            params.put("districtid", "0");
            params.put("userLat", "" + Utils.gpsLatitude);
            params.put("userLng", "" + Utils.gpsLongtitude);
            params.put("geoScopeType", "3");
        }


        params.put("onlySelected", "true");
        if (!Utils.isEmpty(Utils.city))
            params.put("districtName", CityEntity.formatCityWithoutAround(Utils.city));
        else if (Utils.selectedCity != null)
            if (Utils.isEmpty(Utils.selectedCity.Name)) {
                isLoading = false;
                return;
            } else
                params.put("districtName", String.valueOf(Utils.selectedCity.getNameWithoutAround()));
        else {
            isLoading = false;
            return;
        }

        // Callbacks compare this captured city with the current selection by reference; if the
        // city changed while the request was in flight, the result is dropped and a new request is
        // made.
        final CityEntity requestCity = Utils.selectedCity;
        ProgressSubscriber<HomePageData20> subscriber = new ProgressSubscriber<HomePageData20>() {
            @Override
            public void onException(Throwable e) {
                isLoading = false;
                swipeRefreshLayout.setRefreshing(false);
                if (requestCity != Utils.selectedCity) {
                    getData();
                    return;
                }
                // The retry view appears only when nothing has been shown; content already on
                // screen stays after a failed refresh.
                if (!hasFilledData) {
                    mParent.showRetryView(R.id.layoutRetryRootView);
                }
            }

            @Override
            public void onNext(HomePageData20 homePageData20) {
                isLoading = false;
                swipeRefreshLayout.setRefreshing(false);
                if (requestCity != Utils.selectedCity) {
                    getData();
                    return;
                }
                themeEntity = homePageData20;
                // An exception while filling, for example from malformed data, shows a toast only
                // when the fragment is visible and shows the retry view if nothing had been
                // filled.
                try {
                    fillData();

                    if (canUseCache)
                        CaCheUtils.saveHomePageData(mParent, themeEntity.toJson());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!isHidden())
                        MyUtils.showToast(mParent, "酒店加载失败！");
                    if (!hasFilledData) {
                        mParent.showRetryView(R.id.layoutRetryRootView);
                    }
                }

            }

            @Override
            protected boolean showProgressbar() {
                // The progress bar shows only for the first load; later loads rely on the swipe
                // refresh indicator.
                return !hasFilledData;
            }
        };
        subscriptionList.add(subscriber);
        HotelAPI.getInstance().getFoundHomePageData(params.toMap(), subscriber);
    }

    /**
     * With alpha the city name goes to the floating label textViewCity; without it, to the title
     * bar.
     */
    private void setTitle(String cityName) {
        if (!canUserAlpha)
            titleView.setTitle(cityName);
        else
            textViewCity.setText(cityName);
    }

    /**
     * curCity is set to selectedCity so onResume sees no pending change. resetScroll runs before
     * the new content so the fade restarts from zero, and setHotMiniWebview runs before
     * fillReceylerView because the adapter needs bannerHeight.
     */
    private void fillData() {
        rootView.setVisibility(View.VISIBLE);
        Utils.curCity = Utils.selectedCity;
        if (themeEntity != null) {
            resetScroll();
            initAlpha();
            //数量和主题
            textViewAllHotelCount.setText(String.valueOf(themeEntity.getTotalHotelNum() + "家酒店"));
            setHotMiniWebview(themeEntity.getAD());
            fillReceylerView();
            hasFilledData = true;
        }
    }

    private void fillReceylerView() {
        //设置recyclerviwe
        //设置数据
        if (themeEntity != null) {
            // A new layout manager and adapter are built on every fill, replacing the previous
            // grid.
            StaggeredGridLayoutManager mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(mStaggeredGridLayoutManager);
            adapterRercycler = new ThemeRecyclerAdapter(mParent, themeEntity.getThemeInterestList(), canUserAlpha ? bannerHeight : 0);
            recyclerView.setAdapter(adapterRercycler);
        }

        // fillReceylerView runs on each fill; without clearing, listeners would pile up and each
        // one would add dy to scrollDistance again.
        recyclerView.clearOnScrollListeners();//清除滚动事件，防止遗留事件多次调用
        RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                super.onScrollStateChanged(recyclerView, newState);

                // Pull-to-refresh is enabled only when scrolling stops at the very top, so pulling
                // down inside the list scrolls it instead of reloading.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    swipeRefreshLayout.setEnabled(scrollDistance == 0);
                }
            }

            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // scrollDistance is the running vertical offset; the content root moves up by the
                // same amount, and for example 50 px gives a title alpha of 0.25.
                scrollDistance += dy;
                if (canUserAlpha)
                    layoutRetryRoot.setTranslationY(-scrollDistance);
                setTitleViewChange(scrollDistance / DISTANCE);
            }
        };
        recyclerView.addOnScrollListener(listener);
    }

    /**
     * Puts the offset back to zero, which makes the title transparent and returns the city label
     * to full size and its original position.
     */
    private void resetScroll() {
        scrollDistance = 0;
        if (canUserAlpha) {
            layoutRetryRoot.setTranslationY(-scrollDistance);
        }
        setTitleViewChange(scrollDistance / DISTANCE);
        recyclerView.scrollTo(0, 0);


    }

    /**
     * distance is the vertical gap in pixels between the city label and the title text;
     * scrollDistance is the summed scroll offset of the grid.
     */
    int distance = 0, scrollDistance = 0;

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void setTitleViewChange(float alpha) {
        titleView.setAlpha(alpha);
        textViewCity.setTextColor(ViewUtil.getColor0x33To0xffByAlpha(alpha));
        if (canUserAlpha) {
            if (alpha < 1) {
                viewCity.setScaleX(1 - alpha / 4);
                viewCity.setScaleY(1 - alpha / 4);
                viewCity.setTranslationY(-(int) (distance * alpha));
            } else {
                viewCity.setScaleX(0.75f);
                viewCity.setScaleY(0.75f);
                viewCity.setTranslationY(-distance);
            }
        }
    }

    @Click(R.id.textViewAllHotelCount)
    void gotoAllRecommendActivity() {
        Utils.go.gotoAllRecommendInspectorActivity(getActivity());
    }

    /**
     * Keeps only the first ad item; with no ads it uses a default item with a local drawable and a
     * ratio of 0.625. The banner height is screenWidth * ratio, for example 1080 * 0.625 = 675.
     * The overlay button appears only when the item has an action URL, and tapping it opens that
     * URL.
     */
    private void setHotMiniWebview(AdEntity ad) {
        ArrayList<AdEntity.AdItem> newData = new ArrayList<>();
        if (ad == null || ad.getADList() == null || ad.getADList().size() == 0) {
            ad = new AdEntity();
            ad.setRatio(0.625f);
            AdEntity.AdItem defaultItem = new AdEntity.AdItem();
            defaultItem.setDefaultResID(R.drawable.default_city_banner);
            newData.add(defaultItem);
        } else {
            newData.add(ad.getADList().get(0));
        }
        ad.setADList(newData);
        //链接设置
        if (Utils.isEmpty(ad.getADList().get(0).getActionURL()))
            viewThinking.setVisibility(View.GONE);
        else {
            viewThinking.setVisibility(View.VISIBLE);
            viewThinking.setBackgroundDrawable(Utils.shape.getShapeDrawable(getActivity(), Color.parseColor("#33000000"), DensityUtil.dip2px(getActivity(), 1), getActivity().getResources().getColor(R.color.white_alp20), DensityUtil.dip2px(getActivity(), 3)));
            final String actionUrl = ad.getADList().get(0).getActionURL();
            //链接事件
            viewThinking.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.go.gotoAD(mParent, actionUrl);
                }
            });
        }

        // The banner height is stored for the grid, whose first row is pushed down by this amount.
        ViewGroup.LayoutParams lp = viewBanner.getLayoutParams();
        lp.height = (int) (Utils.screenWidth * ad.getRatio());
        bannerHeight = lp.height;
        viewBanner.setLayoutParams(lp);
        viewBanner.setClickable(false);
        if (ad != null && ad.getADList().size() > 0 && ad.getADList().get(0) != null) {
            FrescoImageUtils.loadBigMainImage(imageViewMain, ad.getADList().get(0).getADURL());
        }
    }

    /**
     * 切换到当前定位城市
     */
    private void changeCity() {

        if (canUserAlpha) {
            titleView.setTitle(Utils.city + "及周边");
        } else
            textViewCity.setText(Utils.city + "及周边");
        CityEntity GPSCity = new CityEntity();
        GPSCity.Name = Utils.city + "及周边";
        GPSCity.pinyin = "200";
        GPSCity.type = Utils.CityType.GPS;
        GPSCity.ID = "0";
        GPSCity.lat = Utils.gpsLatitude;
        GPSCity.lon = Utils.gpsLongtitude;
        Utils.selectedCity = GPSCity;
        //缓存ID
        Utils.SaveLastSelectedItem(mParent, GPSCity);
        getData();


    }

    /**
     * distance is the label's window Y minus the title text's window Y. A non-zero result gets
     * half of the height lost by a 26dp-high view scaled by 0.25; if dip2px gives 78, that adds
     * 9.75, truncated on assignment, so 120 becomes 129. A zero result is left as it is so that a
     * later call measures again. The title text is hidden because the scaled label takes its
     * place.
     */
    private void initDistance() {
        int[] location01 = new int[2];
        int[] location02 = new int[2];
        viewCity.setVisibility(View.VISIBLE);
        titleView.getTextViewTitle().getLocationInWindow(location01);
        viewCity.getLocationInWindow(location02);

        distance = location02[1] - location01[1];

        if (distance != 0)
            //补偿viewCity缩放后与标题的位置差
            distance += DensityUtil.dip2px(mParent, 26) * 0.25f / 2;

        titleView.setTitleVisable(false);
    }

    /**
     * Adapter over the theme list; a null list becomes an empty one, and bannerHeight is passed to
     * every holder it creates.
     */
    static class ThemeRecyclerAdapter extends RecyclerView.Adapter<ThemeRecyclerAdapter.ThemeViewHolder> {

        LayoutInflater layoutInflater;
        List<Theme> entitys;
        private final Context mContext;
        private int bannerHeight;

        public ThemeRecyclerAdapter(Context context, List<Theme> entitys, int bannerHeight) {
            // Chains to the context-only constructor, which sets the final mContext.
            this(context);
            layoutInflater = LayoutInflater.from(mContext);
            setDataList(entitys, bannerHeight);
        }

        public void setDataList(List<Theme> items, int bannerHeight) {
            this.entitys = items;
            this.bannerHeight = bannerHeight;
            if (entitys == null)
                entitys = new ArrayList<Theme>();
        }


        @Override
        public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (layoutInflater == null)
                layoutInflater = LayoutInflater.from(mContext);
            View view = layoutInflater.inflate(R.layout.fragment_found_theme_item, null);
            return new ThemeViewHolder(view, bannerHeight);
        }

        @Override
        public void onBindViewHolder(ThemeViewHolder holder, int position) {
            Theme theme = entitys.get(position);
            // Positions 0 and 1 are the two top cells of the two-column grid; only they get the
            // banner margin.
            holder.bind(theme, position < 2);
        }

        @Override
        public int getItemCount() {
            return entitys.size();
        }

        public ThemeRecyclerAdapter(Context context) {
            mContext = context;
        }

        public static class ThemeViewHolder extends RecyclerView.ViewHolder {

            TextView textViewName, textViewHotelCount;
            final SimpleDraweeView imageViewHotel;
            View layoutContent;
            int bannerHeight;

            ThemeViewHolder(View v, int bannerHeight) {
                super(v);
                textViewName = (TextView) v.findViewById(R.id.textViewName);
                textViewHotelCount = (TextView) v.findViewById(R.id.textViewHotelCount);
                imageViewHotel = (SimpleDraweeView) v.findViewById(R.id.imageViewHotel);
                layoutContent = v.findViewById(R.id.layoutContent);
                this.bannerHeight = bannerHeight;

            }

            /**
             * The theme is stored as the tag of the content view so the shared click listener can
             * read it. The top margin is set on every bind, including 0 for later rows, because
             * recycled holders may still carry the banner margin. When bannerHeight is 0 the
             * margins are left unchanged.
             */
            public void bind(Theme themeData, boolean isFirstLine) {
                textViewName.setText(themeData.getName());
                textViewHotelCount.setText(themeData.getHotelCount() + " 酒店");
                imageViewHotel.setTag(R.id.imageUrl, themeData.getImageUrl());
                layoutContent.setTag(themeData);
                layoutContent.setOnClickListener(onThemeClickListener);
                FrescoImageUtils.loadThemeGridImage(imageViewHotel, themeData.getImageUrl());
                if (bannerHeight > 0) {
                    RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) layoutContent.getLayoutParams();
                    contentParams.setMargins(0, isFirstLine ? bannerHeight : 0, 0, 0);
                    layoutContent.setLayoutParams(contentParams);
                }
            }

            /**
             * Opens the hotel list for the tapped theme, passing its ID, name and hotel ID with
             * the current GPS coordinates rather than those of the selected city.
             */
            private View.OnClickListener onThemeClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Theme themeData = (Theme) v.getTag();
                    Intent intent = new Intent();
                    //传主题id
                    intent.putExtra("id", themeData.getID());
                    intent.putExtra("InterestName", themeData.getName());
                    intent.putExtra("lat", Utils.gpsLatitude);
                    intent.putExtra("lon", Utils.gpsLongtitude);
                    intent.putExtra("hotelID", String.valueOf(themeData.getHotelID()));
                    Utils.go.goToHotelListActivity(v.getContext(), intent);
                }
            };

        }
    }

}
