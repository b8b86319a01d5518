/*
 * Shows a paged list of hotels for one interest: HotelAPI returns ten at a time, and each page is
 * appended to a HotelListAdapter as the user scrolls to the end. onCreate reads the launch extras,
 * wires the views in init, then calls loadInitialData, which starts the first getData request.
 * genParamsMap builds every request from the shared HotelListQueryParam20 object, intent extras,
 * the selected city, GPS values and an optional queryData URI. Each response also sets up the
 * share button, the filter drawer fragment and its badge. EventBus filter, sort and date events
 * call reloadData, which bumps loadGeneration so that late answers to older requests are dropped.
 */
package com.belrador.dorvezo.view.shang;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.velvatix.temptyview.TViewUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.readystatesoftware.viewbadger.BadgeView;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.adapter.HotelListAdapter;
import com.belrador.dorvezo.api.HotelAPI;
import com.belrador.dorvezo.api.ProgressSubscriber;
import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.entity.HotelListResultEntity;
import com.belrador.dorvezo.entity.HotelMapInfo;
import com.belrador.dorvezo.entity.SearchInterestHotelResultEntity;
import com.belrador.dorvezo.utils.D;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.LocationUtil;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.UIHelper;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.utils.analytics.AnalyticsUtil;
import com.belrador.dorvezo.view.customview.HotelListSortPopWindow;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import dorvezo.belrador.com.lib.view.DateTitleView;

/**
 * Back, map and date-title clicks share the switch in onClick, while the sort and filter buttons
 * use their own anonymous listeners.
 */
public class ShangHotelListActivity extends BaseFragmentSwitchActivity implements View.OnClickListener {

    /**
     * Zero means no interest. It comes from a string extra for HTML launches or an int extra
     * otherwise, and getData may overwrite it from the request's "interest" key.
     */
    private int interestID = 0;
    /**
     * Zero when the "sort" extra is missing or not numeric. Any nonzero value makes genParamsMap
     * send hotelId "0".
     */
    private int sort = 0;

    private ListView listView;
    /**
     * Tags from the latest HotelListFilterEvent. This stays null until such an event arrives, and
     * it is ignored for search-case launches.
     */
    ArrayList<SearchInterestHotelResultEntity.FilterTag> filterList;
    private HotelListAdapter hotelAdapter;
    /**
     * Stays true until a page arrives. It decides whether the progress bar shows and when
     * totalCount is captured.
     */
    private boolean bIsFirstLoad = true;
    /**
     * Cleared only by an empty page, after which getData returns at once until a reload sets it
     * again.
     */
    private boolean bHasMoreData = true;

    /**
     * The latest response, read later by the sort menu and the share button.
     */
    private SearchInterestHotelResultEntity hotelListEntity;
    /**
     * Created lazily by GetFooterView so that adding and removing always act on the same view
     * instance.
     */
    private View footer;
    private String districtid;
    private String interestName;
    private String title;
    private BadgeView badgeView;

    private ScrollListener scrollListener = new ScrollListener();

    protected boolean isFromHtml;
    protected boolean isFromSearchCase;
    protected boolean isFromStrategy;
    protected boolean isFromCity;


    private TextView tvCount;

    private TextView tvThemeName;
    private LinearLayout back;

    private DrawerLayout drawerLayout;
    private View layoutTitle;
    private View viewSort;
    private View viewMap;
    private View viewShare;
    private View textViewFilter;
    private View imageViewFilterIcon;
    private DateTitleView dateTitleView;

    /**
     * 搜索结果引导时暂存的标签
     */
    private ArrayList<SearchInterestHotelResultEntity.FilterTag> moreTagsFromSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shang_hotel_list);
        // Registered before the first load so that events are handled. onDestroy must unregister
        // it, or the bus keeps a reference to this activity.
        EventBus.getDefault().register(this);
        // A screen width of zero means the display metrics have not been initialised yet.
        if (Utils.screenWidth == 0)
            DensityUtil.InitMetricWith(getWindowManager());

        // Views must be found before init and setTitle run, because both write to them.
        findView();

        isFromHtml = getIntent().getBooleanExtra("isFromHtml", false);
        isFromSearchCase = getIntent().getBooleanExtra("isFromSearchCase", false);
        isFromStrategy = getIntent().getBooleanExtra("isFromStrategy", false);
        isFromCity = getIntent().getBooleanExtra("isFromCity", false);

        try {
            // Integer.valueOf(null) throws NumberFormatException, so a missing extra also ends in
            // sort 0.
            sort = Integer.valueOf(getIntent().getStringExtra("sort"));
        } catch (Exception e) {
            sort = 0;
        }

        /**
         * 从首页进入与搜索结果引导进入的纪录
         */
        moreTagsFromSearch = (ArrayList<SearchInterestHotelResultEntity.FilterTag>) getIntent().getSerializableExtra("moreTagsFromSearch");

        // init creates hotelAdapter, which getData needs, so init has to run before
        // loadInitialData.
        init();
        loadInitialData();
        // A longitude of zero is treated as no location fix yet. The first request still sends
        // whatever GPS values Utils holds at that moment.
        if (Utils.gpsLongtitude == 0) {
            LocationUtil.startLocation(this.getApplicationContext());
        }
    }

    private void findView() {
        listView = (ListView) findViewById(R.id.hotellist_main_lv);
        layoutTitle = findViewById(R.id.layoutTitle);
        dateTitleView = (DateTitleView) findViewById(R.id.dateTitleView);
        tvThemeName = (TextView) findViewById(R.id.hotellist_main_name);
        tvCount = (TextView) findViewById(R.id.hotellist_main_name_count);
        back = (LinearLayout) findViewById(R.id.hotellist_main_back);
        back.setOnClickListener(this);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        textViewFilter = findViewById(R.id.layoutFilter);
        imageViewFilterIcon = findViewById(R.id.imageViewFilterIcon);
        // The filter icon stays hidden and the drawer disabled until a response supplies filter
        // blocks.
        imageViewFilterIcon.setVisibility(View.INVISIBLE);
        viewSort = findViewById(R.id.hotellist_sort);
        viewMap = findViewById(R.id.hotellist_map);
        viewShare = findViewById(R.id.viewShare);
        drawerLayout.setEnabled(false);
    }


    private void init() {

        setTitle();

        if (isFromHtml) {

            // HTML launches must pass a numeric "interestId" string. Other launches pass an int
            // "id", which defaults to 0.
            interestID = Integer.valueOf(getIntent().getStringExtra("interestId"));
        } else {
            interestID = getIntent().getIntExtra("id", 0);

        }
        listView = (ListView) this.findViewById(R.id.hotellist_main_lv);

        hotelAdapter = new HotelListAdapter(this);
        // This must happen before any request, so that the adapter knows the interest the rows
        // belong to.
        hotelAdapter.setInterestID(interestID);

        hotelAdapter.setExtraData(getIntent());
        listView.setAdapter(hotelAdapter);
        // The listener pages in more results when scrolling stops at the end of the list.
        listView.setOnScrollListener(scrollListener);

        viewSort.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showSortMenu();
            }
        });
        viewSort.setVisibility(View.GONE);

        String geoScopeType = getGeoScopeType();

        // The filter drawer is hidden only for non-"3" scope types with a given interest
        boolean hideFilterDrawer = !"3".equals(geoScopeType) && interestID != 0;

        // Locking the drawer closed also stops it from being opened by a swipe.
        if (hideFilterDrawer) {
            textViewFilter.setVisibility(View.GONE);
            drawerLayout.setEnabled(false);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            textViewFilter.setVisibility(View.VISIBLE);
            textViewFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The filter button toggles the right-hand drawer.
                    if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                        drawerLayout.closeDrawers();
                    } else {
                        drawerLayout.openDrawer(Gravity.RIGHT);
                    }
                }
            });
            // The badge exists only when the drawer is usable. showDrawerBadge does nothing while
            // it is null.
            badgeView = new BadgeView(this, findViewById(R.id.viewBadge));
            badgeView.setBadgeBackgroundColor(Color.parseColor("#f0a00c"));
            badgeView.setTextSize(10);
            badgeView.setTextColor(Color.WHITE);
            badgeView.setBadgePosition(BadgeView.POSITION_CENTER);
            drawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
                @Override
                public void onDrawerClosed(View drawerView) {
                    super.onDrawerClosed(drawerView);
                    // Until the filter fragment exists, closing the drawer leaves the icon as it
                    // is.
                    if (fragmentFilter == null)
                        return;
                    imageViewFilterIcon.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                    imageViewFilterIcon.setVisibility(View.VISIBLE);
                    AnalyticsUtil.onEvent("EVShowFilterMenu_HotelLis");
                }
            });
        }

        viewShare.setVisibility(View.GONE);

        // The map entry appears only for geo scope types other than "3", null included.
        if (!"3".equals(geoScopeType)) {
            viewMap.setVisibility(View.VISIBLE);
            viewMap.setOnClickListener(this);
        } else {
            viewMap.setVisibility(View.GONE);
        }
        dateTitleView.setOnClickListener(this);

    }

    /**
     * Strategy launches read "title" from the queryData URI, and other launches read the "title"
     * extra. When that is empty, the title falls back to the city name, the interest name, or both
     * joined. For example, city "A" and interest "B" give "A/B".
     */
    private void setTitle() {
        interestName = getIntent().getStringExtra("InterestName");
        title = null;
        if (isFromStrategy) {
            Parcelable parcelableExtra = getIntent().getParcelableExtra("queryData");
            if (parcelableExtra != null) {
                Uri queryData = (Uri) parcelableExtra;
                title = queryData.getQueryParameter("title");
            }
        } else {
            title = getIntent().getStringExtra("title");
        }
        if (Utils.isEmpty(title)) {
            if (Utils.selectedCity != null) {
                title = Utils.selectedCity.getName();
            }
            if (interestName != null) {
                if (Utils.isEmpty(title)) {
                    title = interestName;
                } else {
                    title = title.concat("/").concat(interestName);
                }
            }
        }

        tvThemeName.setText(title);
    }

    FragmentHotelListFilters_ fragmentFilter;

    /**
     * Runs on every page response. A null block hides the filter entry and disables the drawer.
     * The first non-null block creates the fragment once, with the block as its "vo" argument in
     * layoutMenu, and later blocks update that same fragment.
     */
    private void initFilterFragment(SearchInterestHotelResultEntity.FilterTagBlock block) {
        if (block == null) {//移除过滤
            textViewFilter.setVisibility(View.GONE);
            drawerLayout.setEnabled(false);
            return;
        }

        drawerLayout.setEnabled(true);
        if (fragmentFilter == null) {
            fragmentFilter = new FragmentHotelListFilters_();
            Bundle b = new Bundle();
            b.putSerializable("vo", block);
            fragmentFilter.setArguments(b);
            addFragment(1, fragmentFilter, R.id.layoutMenu);
        } else {
            fragmentFilter.setVo(block);
            fragmentFilter.refreshUI();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hotellist_map:
                onMapIconClick();
                break;
            case R.id.dateTitleView:
                if (dateTitleView != null) {
                    // Opens the date picker tagged with from "HotelList". The chosen dates come
                    // back as a HotelFilterDateChangeEvent, and onEvent accepts it only with that
                    // tag.
                    Intent intent = new Intent(getApplication(), SearchCaseActivity_.class);
                    intent.putExtra("from", "HotelList");
                    intent.putExtra("type", "Date");
                    intent.putExtra("startDate", dateTitleView.getStartDate());
                    intent.putExtra("endDate", dateTitleView.getEndDate());
                    startActivity(intent);
                }
                break;
            case R.id.hotellist_main_back:
                back();
            default:
                break;
        }
    }

    /**
     * Only the hotels already loaded are passed to the map, and a tap does nothing while the list
     * is empty. genParamsMap hands the current query over as "param".
     */
    private void onMapIconClick() {
        if (hotelAdapter != null && !Utils.isEmpty(hotelAdapter.getData())) {
            ArrayList<HotelMapInfo> mapInfos = new ArrayList<>();
            for (HotelListResultEntity entity : hotelAdapter.getData()) {
                mapInfos.add(HotelMapInfo.newInstance(entity.ShortName, entity.Id, entity.GLat, entity.GLon));
            }
            Intent intent = new Intent(this, HotelListMapActivity.class);
            intent.putExtra("hotelsInfo", mapInfos);
            intent.putExtra("param", genParamsMap());
            startActivity(intent);
        }
    }

    private void back() {
        finish();
        MyUtils.animExit(this);
    }

    /**
     * True while a page request is in flight. The scroll listener and getData both check it.
     */
    private boolean isRefreshing = false;
    /**
     * Incremented by reloadData. Each request captures the value it started with and checks it in
     * its callbacks.
     */
    private int loadGeneration = 0;

    private void getData(final int pageSize) {
        // This guard allows only one page request in flight and stops paging after an empty page.
        // Both exits of the current subscriber reset isRefreshing; without that, scrolling would
        // never load again. Responses to a request made before a reload are dropped.
        if (!bHasMoreData || isRefreshing)
            return;

        isRefreshing = true;
        final int generation = loadGeneration;
        // Built before the request, so this page's "start" is the offset at call time.
        HashMap<String, String> queryParams = genParamsMap();

        ProgressSubscriber subscriber = new ProgressSubscriber<SearchInterestHotelResultEntity>() {

            @Override
            public void onException(Throwable e) {
                // A response to a request made before the latest reload is ignored entirely.
                if (generation != loadGeneration)
                    return;
                isRefreshing = false;
                // A retry view appears only when nothing has loaded yet. After a later page fails,
                // the next idle scroll retries at the same offset, because start has not advanced.
                if (start == 0)
                    showRetryView(R.id.layoutRetryRootView);
            }

            @Override
            public void onNext(SearchInterestHotelResultEntity entity) {
                if (generation != loadGeneration)
                    return;
                isRefreshing = false;
                // isRefreshing is reset before this check, so a finishing activity does not leave
                // the flag set.
                if (isFinishing())
                    return;
                hotelListEntity = entity;
                if (hotelListEntity == null) {
                    // A null response closes the progress dialog itself, since the rest of this
                    // callback is skipped.
                    UIHelper.CloseDialog();
                    if (start == 0)
                        showRetryView(R.id.layoutRetryRootView);
                    return;
                }

                if (hotelListEntity.ShareModel != null && !Utils.isEmpty(hotelListEntity.ShareModel.getTitle())) {
                    viewShare.setVisibility(View.VISIBLE);
                    viewShare.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.go.showShareWindow(ShangHotelListActivity.this, hotelListEntity.ShareModel);
                            AnalyticsUtil.onEvent("EVShareClick_HotelList");
                        }
                    });
                } else {
                    viewShare.setVisibility(View.GONE);
                }

                // Filter blocks are applied again with every page, not only the first.
                initFilterFragment(hotelListEntity.FilterBlocks);

                if (Utils.isEmpty(hotelListEntity.SortOptions) && viewSort != null) {
                    viewSort.setVisibility(View.GONE);
                }
                showDrawerBadge();
                // The offset advances only after a good response. For example, after the first
                // page start is 10, and the next request asks from 10.
                start += pageSize;
                // The && binds tighter than ||, so HTML launches always take the server's
                // InterestName. Other launches take it only when their title is empty and the
                // server sent a name.
                if (isFromHtml || Utils.isEmpty(title) && !Utils.isEmpty(hotelListEntity.InterestName)) {
                    title = hotelListEntity.InterestName;
                }
                tvThemeName.setText(title);
                tvCount.setVisibility(View.VISIBLE);
                tvCount.setText(String.valueOf(hotelListEntity.TotalCount));

                // totalCount is recorded only from the first page after a load or reload.
                if (bIsFirstLoad) {
                    totalCount = hotelListEntity.TotalCount;
                    bIsFirstLoad = false;
                }
                // Rows are appended before the empty-page check, so the last, empty page simply
                // adds nothing.
                hotelAdapter.add(hotelListEntity.Result20);

                // An empty page ends paging: the footer is removed and the "no more" toast is
                // shown.
                if (hotelListEntity.Result20.size() == 0) {

                    bHasMoreData = false;

                    listView.removeFooterView(GetFooterView());
                    D.toast("没有更多了");

                }


                if (bHasMoreData) {

                    // The footer is added only once. ListView before API 19 accepts footers only
                    // before an adapter is set, so the adapter is detached and then reattached
                    // around addFooterView.
                    if (listView.getFooterViewsCount() == 0) {

                        listView.setAdapter(null);
                        listView.addFooterView(GetFooterView());

                        listView.setAdapter(hotelAdapter);
                    }

                }

                hotelAdapter.notifyDataSetChanged();

                // The empty-state view is bound again on each response and shows only when the
                // adapter has no rows.
                TViewUtil.EmptyViewBuilder.getInstance(ShangHotelListActivity.this).setEmptyText("你当前筛选条件下没有找到精选酒店")
                        .setIconSrc(R.drawable.img_bg_kong).bindView(listView);
            }

            @Override
            protected boolean showProgressbar() {
                // The progress bar shows only for the first page, so later pages load silently.
                return bIsFirstLoad;
            }
        };

        // The subscriber is kept in the base class's subscriptionList.
        subscriptionList.add(subscriber);
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.putAll(queryParams);

        // Search-case launches always send the tags they were started with, and ignore filterList
        // from drawer events.
        requestParams.put("FilterTags", isFromSearchCase ? moreTagsFromSearch : filterList);

        HotelAPI.getInstance().getHotelList(requestParams, subscriber);

        // The request may have used an interest taken from queryData rather than interestID.
        // Reading it back from requestParams keeps the adapter's interest ID in step with what was
        // actually requested. For example, interest "12" from the URI sets interestID to 12.
        try {
            if (requestParams.keySet().contains("interest")) {
                if (requestParams.get("interest") instanceof Integer) {
                    interestID = (Integer) requestParams.get("interest");
                } else if (requestParams.get("interest") instanceof String) {
                    interestID = Integer.valueOf((String) requestParams.get("interest"));
                }
            }
        } catch (Exception e) {
            // A non-numeric "interest" value leaves interestID unchanged.
            e.printStackTrace();
        }
        hotelAdapter.setInterestID(interestID);
    }

    private void showSortMenu() {
        // The sort button is hidden when there is no response or it has no sort options.
        if (hotelListEntity == null || Utils.isEmpty(hotelListEntity.SortOptions)) {
            viewSort.setVisibility(View.GONE);
            return;
        }
        LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View popView = layoutInflater.inflate(R.layout.hotel_filter, null);

        // The current sort is passed in so that the popup can mark it. The user's choice returns
        // as a HotelListSortEvent.
        PopupWindow popupWindow = new HotelListSortPopWindow(this, popView, hotelListEntity.SortOptions, sort);

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        // The popup opens as a dropdown below the title bar.
        popupWindow.showAsDropDown(layoutTitle, 0, 0);
        popupWindow.update();
        AnalyticsUtil.onEvent("EVShowSortMenu_HotelLis");
    }

    /**
     * 使用组件成员变量来传递参数，不用再在方法之间传递繁琐的参数了。
     */
    static public class HotelListQueryParam20 implements Serializable {
        /**
         * Every field is a String because genParamsMap turns this object into a HashMap<String,
         * String> through JSON, so each field name becomes a request key. Gson skips null fields
         * by default, so unset fields send no key.
         */
        public String interest;
        public String sort;
        public String sType = "android";
        public String lat;
        public String lng;
        public String districtid;
        public String zoneId;
        public String start;
        public String count;
        public String star;
        public String minPrice;
        public String maxPrice;
        public String distance;
        public String checkIn;
        public String checkOut;
        public String districtName;
        public String districtLat;
        public String districtLng;

        public String hotelId;
        public String geoScopeType;
        public String peopleCount;
        public String tripType;

        /**
         * Returns a fresh instance with only sType set.
         */
        public static HotelListQueryParam20 newInstance() {
            return new HotelListQueryParam20();
        }
    }

    /**
     * One shared instance is reused for every request, so checkIn and checkOut keep their values
     * between calls once they are set.
     */
    HotelListQueryParam20 param = new HotelListQueryParam20();

    private HashMap<String, String> genParamsMap() {
        if (isFromHtml) {
            param.star = getIntent().getStringExtra("star");
            // Distance is set only for HTML launches. Otherwise it keeps its earlier value, which
            // starts as null.
            param.distance = getIntent().getStringExtra("distance");
        }
        districtid = getDistrictid();
        String geoScopeType = getGeoScopeType();
        param.districtName = getIntent().getStringExtra("districtName");

        if (Utils.selectedCity != null) {
            // The selected city's coordinates and name fill the district fields. A "districtName"
            // extra takes priority over the city name.
            param.districtLat = String.valueOf(Utils.selectedCity.lat);
            param.districtLng = String.valueOf(Utils.selectedCity.lon);
            if (Utils.isEmpty(param.districtName)) {
                param.districtName = String.valueOf(Utils.selectedCity.getNameWithoutAround());
            }
        }
        param.geoScopeType = geoScopeType;
        param.lat = String.valueOf(Utils.gpsLatitude);
        param.lng = String.valueOf(Utils.gpsLongtitude);
        param.interest = String.valueOf(interestID);
        param.districtid = districtid;
        param.sort = String.valueOf(sort);
        // The count is fixed at "10", which matches pagesize, the amount start advances by after
        // each page.
        param.count = "10";
        param.star = getIntent().getStringExtra("star");
        param.start = String.valueOf(start);
        param.minPrice = getIntent().getStringExtra("minPrice");
        param.maxPrice = getIntent().getStringExtra("maxPrice");

        // The filter fragment's saved dates are used only while checkIn is still null. They are
        // also copied into the adapter's extra intent so that the rows carry the dates.
        if (param.checkIn == null && fragmentFilter != null) {
            param.checkIn = fragmentFilter.getSavedStartDate();
            hotelAdapter.getExtraData().putExtra("checkIn", param.checkIn);
        }
        if (param.checkOut == null && fragmentFilter != null) {
            param.checkOut = fragmentFilter.getSavedendDate();
            hotelAdapter.getExtraData().putExtra("checkOut", param.checkOut);
        }
        // The launch intent's dates are the last fallback.
        if (param.checkIn == null) {
            param.checkIn = getIntent().getStringExtra("checkIn");
        }
        if (param.checkOut == null) {
            param.checkOut = getIntent().getStringExtra("checkOut");
        }

        String hotelId = getIntent().getStringExtra("hotelID");
        // For example, hotelID "55" with sort 0 sends "55". The same hotelID with sort 2, or no
        // hotelID at all, sends "0".
        param.hotelId = hotelId == null || sort != 0 ? "0" : hotelId;

        Gson gson = new Gson();
        Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        // The JSON round trip turns the object's non-null fields into a map of strings.
        HashMap<String, String> beginQuery = gson.fromJson(gson.toJson(param), type);

        if (getIntent().getParcelableExtra("queryData") != null) {
            Uri queryData = getIntent().getParcelableExtra("queryData");
            // queryData parameters overwrite computed keys with the same name. A URI "interest"
            // replaces the one from interestID, and getData reads that value back.
            for (String key : Utils.getQueryParameterNames(queryData)) {
                beginQuery.put(key, queryData.getQueryParameter(key));
            }
        }

        return beginQuery;
    }

    /**
     * When the "districtid" extra is empty, HTML, strategy and search-case launches use the
     * selected city's ID, or "0" when there is no city. All other launches use "0".
     */
    private String getDistrictid() {
        String districtid = getIntent().getStringExtra("districtid");

        if (TextUtils.isEmpty(districtid)) {
            if (isFromHtml || isFromStrategy || isFromSearchCase) {
                if (Utils.selectedCity != null)
                    districtid = Utils.selectedCity.ID;
                else
                    districtid = "0";
            } else
                districtid = "0";
        }

        return districtid;
    }

    /**
     * Looks in order at the "geoScopeType" extra, the URI's "geoscopetype", "1" for strategy or
     * search-case launches, then the selected city's GeoScopeType. When the extra is absent, HTML
     * launches and launches without a selected city get null, and callers' "3".equals checks treat
     * that as a non-"3" type.
     */
    private String getGeoScopeType() {
        String geoScopeType = getIntent().getStringExtra("geoScopeType");
        if (geoScopeType != null)
            return geoScopeType;
        if (getIntent().getParcelableExtra("queryData") != null) {
            Uri queryData = getIntent().getParcelableExtra("queryData");
            geoScopeType = queryData.getQueryParameter("geoscopetype");
            if (geoScopeType != null)
                return geoScopeType;
        }

        if (isFromHtml) {
            geoScopeType = getIntent().getStringExtra("geoScopeType");
        } else if (isFromStrategy || isFromSearchCase) {
            geoScopeType = "1";
        } else if (null == Utils.selectedCity) {
            geoScopeType = getIntent().getStringExtra("geoScopeType");
        } else if (null != Utils.selectedCity) {
            geoScopeType = Utils.selectedCity.GeoScopeType;
        } else {
            geoScopeType = "3";
        }
        return geoScopeType;
    }

    /**
     * The offset of the next page, sent as "start" and advanced by pagesize after each good
     * response.
     */
    private int start = 0;
    private int pagesize = 10;
    /**
     * This is only recorded from the first page, and no code shown here reads it.
     */
    private int totalCount = 10000;


    /**
     * This is used when the filters or the sort change. Unlike loadInitialData, it also resets
     * totalCount and the first-load flag, so the progress bar shows again and the footer is
     * removed before page 0 is fetched.
     */
    private void reloadData() {
        hotelAdapter.clear();
        start = 0;
        totalCount = 0;
        bHasMoreData = true;
        bIsFirstLoad = true;

        this.listView.removeFooterView(this.GetFooterView());

        // The generation is bumped before isRefreshing is cleared. A request still in flight then
        // returns early in both callbacks, so it can neither reset the flag nor append stale rows.
        loadGeneration++;
        isRefreshing = false;
        getData(pagesize);
        // The adapter is notified here so the cleared list shows at once, before the new page
        // arrives.
        hotelAdapter.notifyDataSetChanged();

    }

    private void loadInitialData() {
        // Unlike reloadData, this does not bump loadGeneration. It is called only from onCreate,
        // before any request exists.
        hotelAdapter.clear();
        start = 0;

        bHasMoreData = true;
        try {
            sort = Integer.valueOf(getIntent().getStringExtra("sort"));
        } catch (NumberFormatException e) {
            sort = 0;
        }
        getData(pagesize);
    }

    private class ScrollListener implements AbsListView.OnScrollListener {

        public int firstVisibleItem = 0;

        private int lastPosition;

        public ScrollListener() {
        }


        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            this.firstVisibleItem = firstVisibleItem;
            // The position one past the last visible row. Footers count in visibleItemCount but
            // not in the adapter count. For example, with 10 hotels plus the footer, first 4 and
            // visible 7 give 11, which is at least 10, so the next page loads.
            lastPosition = firstVisibleItem + visibleItemCount;
        }

        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // While a page is in flight, scroll changes start no new request.
            if (isRefreshing) {
                return;
            }
            // 当不滚动时
            if (scrollState == SCROLL_STATE_IDLE) {

                // Paging starts only once scrolling stops at or past the last hotel row.
                if (lastPosition >= hotelAdapter.getCount()) {
                    getData(pagesize);
                }

            }

        }

    }

    protected void onResume() {
        super.onResume();
        Utils.showNoPushAlertView(this);
    }

    /**
     * With de.greenrobot EventBus an onEvent(Object) method receives every posted event, so each
     * branch checks the event's class first.
     */
    public void onEvent(Object object) {

        if (object instanceof BusCenter.HotelListFilterEvent) {
            BusCenter.HotelListFilterEvent event = (BusCenter.HotelListFilterEvent) object;
            // An empty reset is ignored, so the current list and filters stay as they are.
            if (Utils.isEmpty(event.getList()) && event.isReset()) {//空且重置

            } else {
                // The drawer closes before the filtered reload starts.
                drawerLayout.closeDrawers();
                filterList = event.toFilterTagList();
                bIsFirstLoad = true;
                reloadData();
            }
        } else if (object instanceof BusCenter.HotelListSortEvent) {
            final BusCenter.HotelListSortEvent event = (BusCenter.HotelListSortEvent) object;
            // Picking the current sort again does not reload.
            if (sort == event.getNewSort()) {
                return;
            }
            sort = event.getNewSort();
            reloadData();


            AnalyticsUtil.AnalyticsEventBuilder.newInstance("EVChoseSort_HotelList").putParam("hotelListSort",String.valueOf(sort)).submit();

        } else if (object instanceof BusCenter.HotelFilterDateChangeEvent && "HotelList".equals(((BusCenter.HotelFilterDateChangeEvent) object).getFrom())) {
            // Dates picked from the date title (SearchCaseActivity_) are shown and searched with.
            BusCenter.HotelFilterDateChangeEvent event = (BusCenter.HotelFilterDateChangeEvent) object;
            dateTitleView.bindView(event.getStartDate(), event.getEndDate());
            // Dates are formatted as yyyy-MM-dd and stored in param. genParamsMap keeps them
            // because its fragment and intent fallbacks apply only while the fields are null.
            param.checkIn = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault()).format(event.getStartDate().getTime());
            param.checkOut = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault()).format(event.getEndDate().getTime());
            // The adapter's extra intent gets the same dates so that the rows stay in step with
            // the search.
            hotelAdapter.getExtraData().putExtra("checkIn", param.checkIn).putExtra("checkOut", param.checkOut);
            reloadData();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // 卡片翻转动画
    private void flipit(final View gone, final View visiable) {

        // Plays R.anim.back on the first view. When it ends, that view is hidden and the second
        // one is shown with R.anim.font.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.back);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                gone.setVisibility(View.GONE); // 动画后翻图片不见
                visiable.setVisibility(View.VISIBLE);

                visiable.startAnimation(AnimationUtils.loadAnimation(ShangHotelListActivity.this, R.anim.font));

            }
        });
        gone.startAnimation(anim);
    }


    private View GetFooterView() {
        // The footer is built once and reused for every later add and remove.
        if (footer == null)
            footer = UIHelper.getCommonLoadingFooter(this);

        return footer;

    }

    @Override
    protected void onRetryClicked() {
        super.onRetryClicked();
        // Retries at the current offset. getData's guards still apply, so the retry does nothing
        // after paging has ended or while a request is in flight.
        getData(pagesize);
    }

    private void showDrawerBadge() {
        // Search-case launches never show a filter badge.
        if (isFromSearchCase) {
            return;
        }
        if (badgeView == null || fragmentFilter == null) {
            return;
        }
        // The badge shows the fragment's active filter count and hides when the count is zero.
        int filterCount = fragmentFilter.getFilterCount();
        if (filterCount > 0) {
            badgeView.setText(String.valueOf(filterCount));
            badgeView.show();
        } else {
            badgeView.hide();
        }
    }
}
