/*
 * Runs a city-picking and keyword-search screen on top of BaseSearchActivity. doAfterInit zips the
 * around-cities data with the city list for the current mode, taking each from the Utils cache
 * when it is present and fetching it otherwise, then caches both. On the main thread it then
 * builds the lettered city list and the grids of hot areas, nearby cities and history, each grid
 * added to one shared container by loadArea. A city picked from the list or a grid goes through
 * gotoCity, which saves it to local history, notifies the server and opens the hotel list. Keyword
 * search uses the base class's string-map hooks, with results shown by onNewSearchResult, and
 * location results arrive over EventBus between onCreate and onDestroy.
 */
package com.belrador.dorvezo.view;

import android.os.Bundle;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.DorvezoApp;
import com.belrador.dorvezo.adapter.CommonSearchResultListAdapter;
import com.belrador.dorvezo.api.CommonAPI;
import com.belrador.dorvezo.api.HotelAPI;
import com.belrador.dorvezo.api.ProgressSubscriber;
import com.belrador.dorvezo.entity.AroundCitiesEntity;
import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.entity.CityEntity;
import com.belrador.dorvezo.entity.CityList;
import com.belrador.dorvezo.entity.SearchItemModel;
import com.belrador.dorvezo.entity.SearchListRespEntity;
import com.belrador.dorvezo.entity.SearchRequestEntity;
import com.belrador.dorvezo.entity.SearchResultEntity;
import com.belrador.dorvezo.entity.SimpleCityInfo;
import com.belrador.dorvezo.utils.AccountHelper;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.LocationUtil;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.SecurityUtil;
import com.belrador.dorvezo.utils.UIHelper;
import com.belrador.dorvezo.utils.UtilShare;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.utils.analytics.AnalyticsUtil;
import com.belrador.dorvezo.view.letterview.LetterListView;
import com.belrador.dorvezo.view.letterview.MyLetterAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * Typed on Object because search results reach the adapter as raw SearchResultEntity objects,
 * widened to List<Object> in cityDoSearchInBackground.
 */
public class SearchActivity extends BaseSearchActivity<Object> {

    private LinearLayout back;
    private LetterListView letterView;
    /**
     * Read from the intent in initExtraValue, defaulting to false. It picks the cached city list
     * and its endpoint, the GPS label text and the analytics event name.
     */
    protected boolean needShowAllCity;
    CommonSearchResultListAdapter searchResultAdapter;
    ListView searchResultListView;
    /**
     * Sorted by pinyin in LoadCityList and handed to MyLetterAdapter in that order. OnItemSelected
     * indexes it with position minus one, so its order must match what the adapter shows.
     */
    ArrayList<CityEntity> CityList;
    View layoutSearchResult;
    MySearchView searchview;
    private View viewSearchCancel;
    /**
     * Bound only inside LoadGPSCity's showGPSCity branch, so it can be null, and onEvent checks
     * for that before writing to it.
     */
    private TextView gps_city_select_item_name;
    /**
     * Loaded lazily, either by loadHistoryCitiesUI for guests or by saveLocalHistory, so a new
     * save builds on the list that was read.
     */
    List<CityEntity> historyList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; while registered, posted LocationEvents reach
        // onEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Shared by the back button and the cancel view. The keyboard is hidden before finish, and the
     * exit animation is applied once finish has been called.
     */
    private void back() {
        setResult(RESULT_OK);
        Utils.hideSoftInput(this);
        finish();
        MyUtils.animExit(this);
    }

    /**
     * Does nothing when no list is cached for the current mode. Otherwise it builds the letter
     * list, appends one grid per HotAreas key in the map's iteration order (appended, so earlier
     * keys sit higher), and then starts location if it is needed.
     */
    private void LoadCityDataUI() {
        CityList cityList = Utils.getCityList(needShowAllCity);
        if (cityList != null) {
            LoadCityList();
            for (String key : cityList.HotAreas.keySet()) {
                loadAreaWithCityEntity(key, cityList.HotAreas.get(key), false);
            }
            LoadGPSCity();
        }
    }

    private void loadAroundCitiesUI() {
        AroundCitiesEntity aroundCitiesEntity = Utils.getAroundCitiesEntity();
        if (aroundCitiesEntity != null) {
            ArrayList<SimpleCityInfo> cityList = new ArrayList<>();

            if (aroundCitiesEntity.getCityList() != null) {
                for (AroundCitiesEntity.CityListBean city : aroundCitiesEntity.getCityList()) {
                    SimpleCityInfo info = new SimpleCityInfo();
                    info.setDistrictId(city.getDistrictID());
                    info.setName(city.getDistrictName());
                    // Nearby cities carry only an id and a name: the English name is blank and the
                    // coordinates are zero, so a CityEntity built from one on click has no
                    // position.
                    info.setEName("");
                    info.setLat(0);
                    info.setLon(0);
                    info.type = Utils.CityType.Normal;
                    cityList.add(info);
                }
            }

            // The GPS entry always uses generateGPSCity(false), whatever needShowAllCity is.
            // Putting it at index 0 makes it the first cell, and its GPS type later makes gotoCity
            // send geo scope "3".
            CityEntity city = Utils.generateGPSCity(false);
            SimpleCityInfo info = new SimpleCityInfo();
            info.setDistrictId(city.ID);
            info.setName(city.Name);
            info.setEName(city.pinyin);
            info.setLat(city.lat);
            info.setLon(city.lon);
            info.type = Utils.CityType.GPS;
            cityList.add(0, info);

            // Inserted at the top of the container. loadHistoryCitiesUI runs after this in
            // doAfterInit and also inserts at the top, so a history grid ends up above this one.
            loadArea("当前定位", cityList, true);
        }
    }

    private void LoadCityList() {
        final ArrayList<String> sortKeys = new ArrayList<String>();
        // Re-reads the cached list, which LoadCityDataUI has already found non-null, and keeps its
        // Citys for OnItemSelected.
        CityList = Utils.getCityList(needShowAllCity).Citys;

        Comparator<CityEntity> comparator = new Comparator<CityEntity>() {
            public int compare(CityEntity c1, CityEntity c2) {
                // Compares the pinyin that doAfterInit uppercased, so "BEIJING" sorts before
                // "CHENGDU" no matter how the server cased them.
                return c1.pinyin.compareTo(c2.pinyin);
            }
        };
        Collections.sort(CityList, comparator);

        // Keys are collected in the sorted order, so the letter headers line up with the rows
        // MyLetterAdapter shows.
        for (CityEntity city : CityList) {
            sortKeys.add(city.getSortKey());
        }

        letterView.setLetter(R.id.layout_title, R.id.city_select_item_title, sortKeys);
        // Set on the inner list of the letter view, so a drag on the city list closes the keyboard
        // left open by the search box.
        letterView.getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Hide the keyboard once the user starts dragging the list
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    Utils.hideSoftInput(SearchActivity.this);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        MyLetterAdapter adapter = new MyLetterAdapter(this, CityList);
        letterView.setAdapter(adapter);
        letterView.setOnItemClickListener(new LetterListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Forwards the raw position; OnItemSelected handles the one-row offset.
                OnItemSelected(position);
            }

        });
    }

    private void LoadGPSCity() {
        // With this flag false, the GPS label is never bound and keeps no click handler, and only
        // the location start below runs.
        boolean showGPSCity = false;
        if (showGPSCity) {
            gps_city_select_item_name = (TextView) findViewById(R.id.gps_city_select_item_name);
            gps_city_select_item_name.setVisibility(View.VISIBLE);
            findViewById(R.id.city_select_item_title).setVisibility(View.VISIBLE);
            gps_city_select_item_name.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CityEntity GPSCity = Utils.generateGPSCity(needShowAllCity);
                    gotoCity(GPSCity);
                }
            });

            if (Utils.hasLocated) {
                // Outside all-city mode the label adds a suffix to the city name, marking the city
                // together with its surroundings.
                gps_city_select_item_name.setText(needShowAllCity ? Utils.city : Utils.city + "及周边");
            } else {
                gps_city_select_item_name.setText("定位中…");
            }
        }

        // Location starts only once per app state; its result is posted as a LocationEvent and
        // handled in onEvent.
        if (!Utils.hasLocated) {
            LocationUtil.startLocation(getApplication());    // 定位城市
        }
    }

    /**
     * Logged-in users get history from the server; everyone else gets the locally stored list.
     * businessType is "3" when isThisHomeOrFound is true and "4" otherwise, and the same flag
     * picks the local storage slot.
     */
    protected void loadHistoryCitiesUI() {
        if (AccountHelper.HasLogin(getApplicationContext())) {
            Map<String, String> map = new HashMap<>();
            map.put("userId", AccountHelper.getCurrentUserID(getApplicationContext()));
            map.put("businessType", isThisHomeOrFound() ? "3" : "4");

            Observable<List<SimpleCityInfo>> observable = HotelAPI.getInstance().getService()
                    .getSearchHistory(map)
                    .map(new Func1<List<SearchResultEntity>, List<SimpleCityInfo>>() {
                        @Override
                        public List<SimpleCityInfo> call(List<SearchResultEntity> searchResultEntities) {
                            // Each server entry is wrapped with only extra set, so loadArea shows
                            // extra's name and a click goes to onSearchResultClick instead of
                            // gotoCity.
                            List<SimpleCityInfo> result = new ArrayList<>();
                            for (SearchResultEntity searchResult : searchResultEntities) {
                                SimpleCityInfo cityInfo = new SimpleCityInfo();
                                cityInfo.extra = searchResult;
                                result.add(cityInfo);
                            }
                            return result;
                        }
                    });

            ProgressSubscriber<List<SimpleCityInfo>> subscriber = new ProgressSubscriber<List<SimpleCityInfo>>() {
                @Override
                public void onException(Throwable ex) {
                }

                @Override
                public void onNext(List<SimpleCityInfo> list) {
                    // Arrives after the other grids are built, and is still inserted at the top.
                    // An empty list still adds the block, but loadArea hides its label and cells.
                    loadArea("最近搜索", list, true);
                }
            };

            // Kept in subscriptionList next to the city-data subscriber from doAfterInit.
            subscriptionList.add(subscriber);
            observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .unsubscribeOn(Schedulers.io())
                    .subscribe(subscriber);
        } else {
            historyList = UtilShare.getCityHistory(isThisHomeOrFound());
            if (!Utils.isEmpty(historyList)) {
                // Only a non-empty local history gets a grid, inserted at the top like the server
                // one.
                loadAreaWithCityEntity("最近搜索", historyList, true);
            }
        }
    }

    // This method will be called when a LocationEvent is posted
    public void onEvent(BusCenter.LocationEvent event) {
        // The de.greenrobot EventBus finds this handler by its onEvent name and LocationEvent
        // type. A null label means the GPS row was never bound, so the event changes nothing.
        if (event != null)
            if (gps_city_select_item_name != null) {//view info need update
                if (event.isLocationSuccess()) {
                    gps_city_select_item_name.setText(needShowAllCity ? Utils.city : Utils.city + "及周边");
                } else {
                    gps_city_select_item_name.setText("定位失败");
                }
            }
    }

    /**
     * Position 0 is ignored and every later row maps one lower: position 3 selects
     * CityList.get(2). The type is reset to Normal because list cities are never GPS entries.
     */
    public void OnItemSelected(int position) {
        if (position >= 1) {
            CityEntity city = CityList.get(position - 1);
            city.type = Utils.CityType.Normal;
            gotoCity(city);
        }
    }

    public void gotoCity(@NonNull CityEntity city) {
        // Even with @NonNull, a null city or one with an empty ID returns before anything is
        // saved, sent or opened.
        if (city == null || TextUtils.isEmpty(city.ID)) return;

        saveLocalHistory(city);
        Utils.httpAction.noticeUserChooseCity(getApplicationContext(), true, city.ID);
        // Geo scope "1" is the default. Only a GPS-typed city, such as the first cell of the
        // nearby grid, switches it to "3".
        String geoScopeType = "1";
        if (city.type == Utils.CityType.GPS) geoScopeType = "3";
        Utils.go.gotoCityHotelList(this, city.Name, city.ID, geoScopeType);

        // The event name depends on needShowAllCity, so all-city and limited-city screens report
        // separately.
        AnalyticsUtil.AnalyticsEventBuilder.newInstance((needShowAllCity ? "EVChoseCity_SearchPage" : "EventChoseCity_ThemePage"))
                .putParam("cityName", city.Name)
                .putParam("cityID", city.ID)
                .submit();

        Utils.hideSoftInput(this);
    }

    /**
     * Keeps history most-recent-first. A city already present, by equals, is moved to the front,
     * not duplicated. A list not yet read is read from storage first, and the whole list is
     * written back each time.
     */
    protected void saveLocalHistory(@NonNull CityEntity city) {
        if (historyList == null) {
            historyList = UtilShare.getCityHistory(isThisHomeOrFound());
        }
        if (historyList == null) {
            historyList = new ArrayList<>();
        } else if (historyList.contains(city)) {
            historyList.remove(city);
        }

        // Example: with history [A, B, C], choosing B removes it and puts it back first, giving
        // [B, A, C]; choosing a new D gives [D, B, A, C].
        historyList.add(0, city);

        // 保存历史城市
        UtilShare.saveCityHistory(historyList, isThisHomeOrFound());
    }

    /**
     * Copies id, name, pinyin and coordinates into SimpleCityInfo. Type and extra are left unset,
     * so clicks go through gotoCity. A null list gives an empty grid, which loadArea hides.
     */
    private void loadAreaWithCityEntity(String areaName, List<CityEntity> citys, boolean insertToFirst) {
        ArrayList<SimpleCityInfo> cityList = new ArrayList<>();

        if (citys != null) {
            for (CityEntity city : citys) {
                SimpleCityInfo info = new SimpleCityInfo();
                info.setDistrictId(city.ID);
                info.setName(city.Name);
                info.setEName(city.pinyin);
                info.setLat(city.lat);
                info.setLon(city.lon);
                cityList.add(info);
            }
        }
        loadArea(areaName, cityList, insertToFirst);
    }

    /**
     * Builds a labeled block of rows with four equal-weight cells each. Example: six cities give a
     * first row of four and a second row of two real cells plus two blank ones. The block is
     * inserted at the top or appended according to insertToFirst.
     */
    private synchronized void loadArea(String areaName, List<SimpleCityInfo> cityList, boolean insertToFirst) {
        final int cellCount = 4;
        //添加一个“市区”的块
        View v = getLayoutInflater().inflate(R.layout.layout_city_area, null);
        if (insertToFirst) {
            ((ViewGroup) (findViewById(R.id.layoutMoreAreas))).addView(v, 0);
        } else {
            ((ViewGroup) (findViewById(R.id.layoutMoreAreas))).addView(v);
        }
        LinearLayout hotAreaBlock = (LinearLayout) v.findViewById(R.id.layoutCitys);
        TextView textViewHotCityLable = (TextView) v.findViewById(R.id.textViewLabel);
        textViewHotCityLable.setText(areaName);
        // Clears whatever children the inflated layout has, so only the cells built below appear.
        hotAreaBlock.removeAllViews(); //清空原有的

        //如果没有数据则隐藏此块
        if (cityList.size() == 0) {
            hotAreaBlock.setVisibility(View.GONE);
            textViewHotCityLable.setVisibility(View.GONE);
        }

        // This first instance is replaced at index 0 before any cell is added, so it only matters
        // when the list is empty, and then the padding loop adds nothing to it.
        LinearLayout hotAreaLine = new LinearLayout(this);
        int index = 0;
        final boolean showLine = false;
        int textPadding = DensityUtil.dip2px(getApplicationContext(), 16);
        for (final SimpleCityInfo city : cityList) {
            if (index % cellCount == 0) { //新行
                hotAreaLine = new LinearLayout(this);
                LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                hotAreaLine.setOrientation(LinearLayout.HORIZONTAL);
                hotAreaLine.setLayoutParams(itemParam);

                if (showLine && index >= cellCount) {
                    //第一个块不显示顶部的线条
                    hotAreaBlock.addView(UIHelper.GenGrayLine(this, Utils.Direction.horizontal, DensityUtil.dip2px(this, 1)));
                }
                hotAreaBlock.addView(hotAreaLine);
            }

            final TextView tv = new TextView(this);
            // History cells show the name of their server entry; every other cell shows the city
            // name.
            tv.setText(city.extra == null ? city.getName() : city.extra.getName());
            tv.setTextSize(16);  //TODO:从资源中取
            tv.setTextColor(0xFF919191); //TODO:从资源中取
            tv.setPadding(0, textPadding, 0, textPadding);
            tv.setGravity(Gravity.CENTER);
            tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            // The tag carries the SimpleCityInfo, so the click handler reads the city from the
            // view rather than from the loop variable.
            tv.setTag(city);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SimpleCityInfo HotCity = (SimpleCityInfo) view.getTag();
                    // Entries without extra become a CityEntity that keeps the cell's type, so the
                    // GPS cell still gets scope "3" in gotoCity. Entries with extra are
                    // search-history results.
                    if (HotCity.extra == null) {
                        CityEntity City = new CityEntity();
                        City.Name = HotCity.getName();
                        City.type = HotCity.type;
                        City.pinyin = HotCity.getEName();
                        City.lat = HotCity.getLat();
                        City.lon = HotCity.getLon();
                        City.ID = HotCity.getDistrictId();
                        gotoCity(City);
                    } else {
                        // 搜索历史项
                        onSearchResultClick(HotCity.extra, -1);
                    }
                }
            });

            hotAreaLine.addView(tv);

            if (showLine && index % cellCount != cellCount - 1) {
                hotAreaLine.addView(UIHelper.GenGrayLine(this, Utils.Direction.vertical, DensityUtil.dip2px(this, 1)));
            }
            index++;
        }

        //如果不是4的整数，那么需要补齐空块
        while (index % cellCount < cellCount && index % cellCount > 0) {
            TextView tv = new TextView(this);
            tv.setText("");
            tv.setTextSize(20);
            // This padding is in raw pixels, while real cells use 16dp converted by DensityUtil.
            tv.setPadding(0, 10, 0, 10);
            tv.setGravity(Gravity.CENTER);
            tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            hotAreaLine.addView(tv);
            index++;
        }
    }


    @Override
    protected int getLayoutResID() {
        return R.layout.city_select;
    }

    @Override
    protected void initAdapter() {
        // getListView returns searchResultListView, which initView assigns, so the adapter only
        // lands on a real list once that view is bound.
        searchResultAdapter = new CommonSearchResultListAdapter(this);
        getListView().setAdapter(searchResultAdapter);
    }

    @Override
    protected void initExtraValue() {
        // Missing extra means false, so the limited city list and its endpoint are used.
        needShowAllCity = getIntent().getBooleanExtra("needShowAllCity", false);
    }

    @Override
    protected void initView() {
        back = (LinearLayout) findViewById(R.id.hotel_detail_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        letterView = (LetterListView) findViewById(R.id.city_select_letterview);

        viewSearchCancel = findViewById(R.id.viewSearchCancel);
        viewSearchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });

        layoutSearchResult = findViewById(R.id.layoutSearchResult);

        searchview = (MySearchView) findViewById(R.id.mySearchView1);
        // The hint comes from getSearchViewHint, which subclasses can override.
        searchview.getEditText().setHint(getSearchViewHint());

        searchResultListView = (ListView) findViewById(R.id.listViewSearchResult);
    }

    @NonNull
    protected String getSearchViewHint() {
        return "搜索度假地、酒店名";
    }

    @Override
    protected ListView getListView() {
        return searchResultListView;
    }

    /**
     * Only SearchResultEntity is handled: it opens the entity's action URL, and type "D" also
     * notifies the server of a city choice with the entity's id. Search-history cells pass
     * position -1.
     */
    protected void onSearchResultClick(Object entity, int position) {
        if (entity instanceof SearchResultEntity) {
            Utils.go.gotoAction(this, ((SearchResultEntity) entity).getActionUrl());
            if ("D".equals(((SearchResultEntity) entity).getType())) {
                Utils.httpAction.noticeUserChooseCity(getApplicationContext(), true, ((SearchResultEntity) entity).getId());
            }
        }
    }

    @Override
    protected void doAfterInit() {
        // Coordinates are sent as strings built by concatenation. The district name and ID are
        // added only when a current city is set.
        Map<String, String> map = new HashMap<>();
        map.put("lat", "" + Utils.gpsLatitude);
        map.put("lon", "" + Utils.gpsLongtitude);
        if (Utils.curCity != null) {
            map.put("districtName", Utils.curCity.getNameWithoutAround());
            map.put("districtID", Utils.curCity.ID);
        }

        Observable<AroundCitiesEntity> aroundCitiesObservable;
        // A cached nearby-cities entity is replayed with Observable.just, skipping the request.
        if (Utils.getAroundCitiesEntity() == null) {
            aroundCitiesObservable = CommonAPI.getInstance().getService().getAroundCityList(map);
        } else {
            aroundCitiesObservable = Observable.just(Utils.getAroundCitiesEntity());
        }


        Observable<CityList> cityListObservable;
        // Fetches when nothing is cached or the cached list has no Citys; the endpoint follows
        // needShowAllCity.
        if (Utils.getCityList(needShowAllCity) == null || Utils.getCityList(needShowAllCity).Citys == null) {
            if (needShowAllCity)
                cityListObservable = HotelAPI.getInstance().getService().getCityAllData();
            else
                cityListObservable = HotelAPI.getInstance().getService().getCityData();
        } else {
            CityList cityList = Utils.getCityList(needShowAllCity);
            cityListObservable = Observable.just(cityList);
        }

        Subscriber<Boolean> subscriber = new ProgressSubscriber<Boolean>() {
            @Override
            public void onException(Throwable ex) {
                AnalyticsUtil.reportError(DorvezoApp.getInstance(), ex);
            }

            @Override
            public void onNext(Boolean ok) {
                // false means the zip step already showed the error and finished the activity, so
                // no UI is built.
                if (ok) {
                    LoadCityDataUI();
                    // The nearby grid needs the entity that the zip step stored; without one only
                    // the city list and history are shown.
                    if (Utils.getAroundCitiesEntity() != null) {
                        loadAroundCitiesUI();
                    }
                    loadHistoryCitiesUI();
                }
            }
        };

        subscriptionList.add(subscriber);

        // zip waits for one item from each source and pairs them, so the UI is built only after
        // both the nearby-cities data and the city list are available.
        Observable.zip(aroundCitiesObservable, cityListObservable, new Func2<AroundCitiesEntity, CityList, Boolean>() {
            @Override
            public Boolean call(AroundCitiesEntity aroundCitiesEntity, CityList cityList) {
                if (cityList != null && cityList.Citys != null) {
                    Utils.setCityList(cityList, needShowAllCity);
                    for (CityEntity c : cityList.Citys) {
                        // Uppercases pinyin and keeps its first non-blank letter as the group key:
                        // "beijing" becomes "BEIJING" with key "B". The objects are the ones just
                        // cached, so the cache sees the change too.
                        c.pinyin = c.pinyin.toUpperCase(Locale.getDefault());
                        c.pinyinFirstChar = ("" + c.pinyin.trim().substring(0, 1).charAt(0)).toUpperCase();
                    }

                    Utils.setAroundCitiesEntity(aroundCitiesEntity);
                    return true;
                } else {
                    // When the city list is missing, the screen shows a toast and closes, and
                    // returning false stops onNext from building anything.
                    MyUtils.showToast(SearchActivity.this, "城市数据加载失败！");
                    finish();
                    return false;
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    @Override
    protected EditText getSearchViewEditText() {
        return searchview.getEditText();
    }

    @Override
    protected Map<String, String> cityGenSearchParams(String searchKey) {
        Map<String, String> map = new HashMap<>();
        map.put("keyword", searchKey);
        map.put("hotelcount", "-1");
        map.put("citycount", "-1");
        SecurityUtil.addDynamicParams(map, getIntent());
        return map;
    }

    @Override
    protected Observable<List<Object>> cityDoSearchInBackground(Map<String, String> params) {
        // Copies the typed results into a new List<Object> to fit the base class's Object item
        // type.
        return HotelAPI.getInstance().getService()
                .searchCityAndHotel(params)
                .map(new Func1<List<SearchResultEntity>, List<Object>>() {
                    @Override
                    public List<Object> call(List<SearchResultEntity> searchResultEntities) {
                        List<Object> strangelist = new ArrayList<>();
                        strangelist.addAll(searchResultEntities);
                        return strangelist;
                    }
                });
    }

    @Override
    protected void onNewSearchResult(List<Object> mSearchResultList) {
        // The keyword is set before the list is refilled so the adapter has it for the new rows.
        // The result panel hides when nothing matched.
        searchResultAdapter.setKeyword(mCurrentKey);
        searchResultAdapter.clear();
        searchResultAdapter.addAndNotify(mSearchResultList);

        layoutSearchResult.setVisibility(mSearchResultList.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * The keyword search above is the string-map one; this screen has no request-entity search,
     * so typing brings no results here.
     */
    @Override
    protected SearchRequestEntity genSearchParams(String keyword) {
        return null;
    }

    @Override
    protected Observable<SearchListRespEntity> newDoSearchInBackground(SearchRequestEntity reqEntity) {
        // Completes at once with no items, so this path never delivers a response.
        return Observable.empty();
    }

    @Override
    protected Observable<List<Object>> doSearchInBackground(SearchRequestEntity reqEntity) {
        // Completes at once with no items, in the same way as the entity search above.
        return Observable.empty();
    }

    @Override
    protected void onNewResp(SearchListRespEntity respEntity, int what) {
    }

    @Override
    protected void onSearchResultClick(SearchItemModel model, int position) {
    }

    /**
     * Always true here. It selects businessType "3" for server history and the local history slot,
     * and a subclass can return false to use "4" and the other slot.
     */
    protected boolean isThisHomeOrFound() {
        return true;
    }
}
