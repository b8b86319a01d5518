/*
 * Runs a home-screen search page that pairs a live search box with blocks of city shortcuts shown
 * below it. Typed text goes through an Rx chain: filter, debounce, parameter building and a
 * switchMap network search, and the results reach onNewSearchResult, which shows either the result
 * list or the city blocks. After the views are built, doAfterInit loads city groups, from the
 * global cache or the network, and the search history, from the server when logged in or from
 * local storage otherwise. Clicks navigate and record history. The needRefreshHistory flag, set by
 * clicks and events, makes onHomePageResume reload the history block.
 */
package com.belrador.dorvezo.view.shang;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewTextChangeEvent;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.adapter.CommonSearchResultListAdapter;
import com.belrador.dorvezo.api.HotelAPI;
import com.belrador.dorvezo.api.ProgressSubscriber;
import com.belrador.dorvezo.entity.AroundCitiesEntity;
import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.entity.CitiesEntity47;
import com.belrador.dorvezo.entity.CityEntity;
import com.belrador.dorvezo.entity.SearchResultEntity;
import com.belrador.dorvezo.entity.SimpleCityInfo;
import com.belrador.dorvezo.utils.AccountHelper;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.SecurityUtil;
import com.belrador.dorvezo.utils.UtilShare;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.utils.ViewUtil;
import com.belrador.dorvezo.utils.analytics.AnalyticsUtil;
import com.belrador.dorvezo.view.MySearchView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class HomeFragmentSearch50 extends BaseHomeFragment {
    /**
     * Last trimmed query accepted by the filter; it is written before the debounce, and
     * onNewSearchResult passes it to the adapter through setKeyword.
     */
    protected String mCurrentKey;
    /**
     * Latest list emitted by the search stream; the item click listener reads it to turn a row
     * position into an entity.
     */
    List<Object> mSearchResultList;
    MySearchView searchview;
    ListView searchResultListView;
    CommonSearchResultListAdapter searchResultAdapter;
    private View layoutTopSearch;
    private LinearLayout back;

    private NestedScrollView nestedScrollView;
    private TextView gps_city_select_item_name;
    TextView textViewLabelSearchResult;
    private LinearLayout layoutCities;
    private View layoutTitle;
    private TextView textViewTop;
    /**
     * Tracks whether the pinned top search bar is shown, so the scroll listener animates only on a
     * state change.
     */
    boolean isShowingTopSearch = false;
    /**
     * Bottom edge of the search view, measured in a posted runnable after layout; scroll offsets
     * beyond it show the pinned bar.
     */
    int topDistance = 0;
    /**
     * Set by result clicks and LocalHistoryChangedEvent, and cleared in onHomePageResume after the
     * history block is rebuilt.
     */
    boolean needRefreshHistory = false;

    /**
     * Reloads the history block after a login change, but only while the inherited hasSelected
     * flag is true.
     */
    public void onEvent(BusCenter.LoginStateChangeEvent event) {
        if (hasSelected) {
            loadHistoryCitiesUI();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(getLayoutResID(), container, false);

        initView(rootView);
        initAdapter();
        // Maps a tapped row back to the entity at that position in the last search result list.
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mSearchResultList != null && mSearchResultList.size() >= position) {
                    Object entity = mSearchResultList.get(position);
                    onSearchResultClick(entity, position);
                }
            }
        });

        // The subscription is added to subscriptionList with the others this fragment keeps.
        subscriptionList.add(RxTextView.textChangeEvents(getSearchViewEditText())
                .filter(new Func1<TextViewTextChangeEvent, Boolean>() {
                    @Override
                    public Boolean call(TextViewTextChangeEvent textViewTextChangeEvent) {
                        String newText = textViewTextChangeEvent.text().toString().trim();
                        Boolean accepted;
                        // RxTextView emits the current text on subscribe, so an empty text with no
                        // previous key is dropped. The same key is also dropped: typing "ab "
                        // after "ab" trims to "ab" and is rejected.
                        if (TextUtils.isEmpty(newText) && TextUtils.isEmpty(mCurrentKey)) {
                            accepted = false;
                        } else if (newText.equals(mCurrentKey)) {
                            accepted = false;//do not refresh for the same key
                        } else {
                            // The key is stored before the debounce, so clearing the box sets it
                            // to "" and still lets one search with an empty keyword through.
                            mCurrentKey = newText;
                            accepted = true;
                        }
                        return accepted;
                    }
                })
                .debounce(400, TimeUnit.MILLISECONDS)
                .map(new Func1<TextViewTextChangeEvent, Map<String, String>>() {
                    @Override
                    public Map<String, String> call(TextViewTextChangeEvent textViewTextChangeEvent) {
                        return genSearchParams(textViewTextChangeEvent.text().toString().trim());
                    }
                })
                .observeOn(Schedulers.io())
                .switchMap(new Func1<Map<String, String>, Observable<List<Object>>>() {
                    @Override
                    public Observable<List<Object>> call(Map<String, String> map) {
                        // A failed request becomes an empty inner stream; without it the error
                        // would end the outer subscription and typing would stop triggering
                        // searches.
                        return doSearchInBackground(map).onErrorResumeNext(Observable.<List<Object>>empty());
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<Object> searchResultEntities) {
                        // Stored before rendering so item clicks index into the same list the
                        // adapter shows.
                        mSearchResultList = searchResultEntities;
                        onNewSearchResult(mSearchResultList);
                    }
                }));


        // Runs last because it fills layoutCities, which initView has to have found first.
        doAfterInit();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the page opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initExtraValue();
    }


    /**
     * Overridable hooks for the list view, layout and extra setup, so a subclass can reuse the
     * search pipeline.
     */
    protected ListView getListView() {
        return searchResultListView;
    }


    protected int getLayoutResID() {
        return R.layout.fragment_search_50;
    }


    protected void initExtraValue() {

    }

    @Override
    public void onBackPressed() {
        // The first back press clears a non-empty query, and only a press on an empty box goes to
        // the parent handler.
        if (!Utils.isEmpty(searchview.getQuery())) {
            searchview.clearText();
        } else {
            super.onBackPressed();
        }
    }

    protected void initView(View root) {
        // The top spacer is shown only when the parent activity uses a translucent status bar.
        root.findViewById(R.id.mTopSpace).setVisibility(mParent.usedTranslucentStatus ? View.VISIBLE : View.GONE);
        layoutTitle = root.findViewById(R.id.layoutTitle);
        layoutTopSearch = root.findViewById(R.id.layoutTopSearch);
        textViewTop = (TextView) root.findViewById(R.id.textViewTop);
        // Raised above the scroll content so the pinned bar draws on top, and hidden until the
        // page scrolls past the search view.
        layoutTopSearch.bringToFront();
        layoutTopSearch.setVisibility(View.GONE);
        textViewTop.setText(getSearchViewHint());
        layoutTopSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls to the top, focuses the box, then scrolls again, so the page ends at the
                // top even if taking focus moved the scroll.
                nestedScrollView.smoothScrollTo(0, 0);
                searchview.getEditText().requestFocus();
                nestedScrollView.smoothScrollTo(0, 0);
            }
        });
        layoutCities = (LinearLayout) root.findViewById(R.id.layoutCities);
        nestedScrollView = (NestedScrollView) root.findViewById(R.id.nestedScrollView);
        searchview = (MySearchView) root.findViewById(R.id.mySearchView1);
        // Posted so it runs after layout; read earlier, getBottom would still be 0.
        searchview.post(new Runnable() {
            @Override
            public void run() {
                topDistance = searchview.getBottom();
                searchview.getEditText().setFocusable(true);
                searchview.getEditText().setFocusableInTouchMode(true);
            }
        });
        searchview.getEditText().setHint(getSearchViewHint());
        searchview.getEditText().setTextColor(getResColor(R.color.blue_50));
        searchResultListView = (ListView) root.findViewById(R.id.listViewSearchResult);
        textViewLabelSearchResult = (TextView) root.findViewById(R.id.textViewLabelSearchResult);
        searchview.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nestedScrollView.smoothScrollTo(0, 0);
            }
        });
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Leaves a dead zone at topDistance. With topDistance 300, scrolling to 310 shows
                // the bar, 290 hides it, and exactly 300 changes nothing.
                if (isShowingTopSearch && scrollY < topDistance) {
                    isShowingTopSearch = false;
                    ViewUtil.animateHide(layoutTopSearch);
                } else if (!isShowingTopSearch && scrollY > topDistance) {
                    isShowingTopSearch = true;
                    ViewUtil.animateShow(layoutTopSearch);
                }
            }
        });
    }

    protected String getSearchViewHint() {
        return "查找度假地和酒店";
    }

    protected void initAdapter() {
        searchResultAdapter = new CommonSearchResultListAdapter(mParent);
        getListView().setAdapter(searchResultAdapter);
    }

    /**
     * Handles only SearchResultEntity. Every such click navigates to its action URL and marks
     * history for refresh. Type "D" entries are also reported to the server and saved locally as a
     * CityEntity.
     */
    protected void onSearchResultClick(Object entity, int position) {
        if (entity instanceof SearchResultEntity) {
            needRefreshHistory = true;
            Utils.go.gotoAction(mParent, ((SearchResultEntity) entity).getActionUrl());
            if ("D".equals(((SearchResultEntity) entity).getType())) {
                Utils.httpAction.noticeUserChooseCity(mParent, true, ((SearchResultEntity) entity).getId());
                CityEntity city = new CityEntity();
                city.Name = ((SearchResultEntity) entity).getName();
                city.ID = ((SearchResultEntity) entity).getId();
                city.actionUrl = ((SearchResultEntity) entity).getActionUrl();
                saveLocalHistory(city);
            }
        }
    }

    protected EditText getSearchViewEditText() {
        return searchview.getEditText();
    }

    /**
     * Sends GPS coordinates and the current city, if any, as request parameters. A cached
     * CitiesEntity47 with a non-empty around list is reused instead of calling the network.
     */
    protected void doAfterInit() {

        Map<String, String> map = new HashMap<>();
        map.put("lat", "" + Utils.gpsLatitude);
        map.put("lon", "" + Utils.gpsLongtitude);

        if (Utils.curCity != null) {
            map.put("districtName", Utils.curCity.getNameWithoutAround());
            map.put("districtID", Utils.curCity.ID);
        }

        Observable<CitiesEntity47> citiesObservable;

        if (Utils.getCitiesEntity47() != null && !Utils.getCitiesEntity47().getAroundCityList().isEmpty()) {
            CitiesEntity47 cityList = Utils.getCitiesEntity47();
            citiesObservable = Observable.just(cityList);
        } else {
            citiesObservable = HotelAPI.getInstance().getService().getCitiesEntity47(map);
        }

        ProgressSubscriber<CitiesEntity47> subscriber = new ProgressSubscriber<CitiesEntity47>() {
            @Override
            public void onException(Throwable e) {

            }

            @Override
            protected boolean showProgressbar() {
                return false;
            }

            @Override
            public void onNext(CitiesEntity47 cityList) {
                // A valid response replaces the global cache and builds the city blocks; a null
                // response or a missing around list shows a toast.
                if (cityList != null && cityList.getAroundCityList() != null) {
                    Utils.setCitiesEntity47(cityList);

                    loadCities47();
                } else {
                    MyUtils.showToast(mParent, "城市数据加载失败！");
                }
            }
        };
        citiesObservable.subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);

        // Starts alongside the city request. The history block is inserted at index 0 and city
        // blocks are appended, so history stays on top whichever call finishes first.
        loadHistoryCitiesUI();
    }

    /**
     * Passes -1 for both counts, and SecurityUtil adds extra parameters derived from the activity
     * intent.
     */
    protected Map<String, String> genSearchParams(String searchKey) {
        Map<String, String> map = new HashMap<>();
        map.put("keyword", searchKey);
        map.put("hotelcount", "-1");
        map.put("citycount", "-1");
        SecurityUtil.addDynamicParams(map, mParent.getIntent());
        return map;
    }

    /**
     * Widens the typed results to List<Object> so an override can mix other row types into the
     * same adapter.
     */
    protected Observable<List<Object>> doSearchInBackground(Map<String, String> params) {
        return HotelAPI.getInstance().getService()
                .searchCityAndHotel(params)
                .map(new Func1<List<SearchResultEntity>, List<Object>>() {

                    @Override
                    public List<Object> call(List<SearchResultEntity> searchResultEntities) {

                        List<Object> mixedList = new ArrayList<>();
                        mixedList.addAll(searchResultEntities);
                        return mixedList;
                    }
                });

    }


    /**
     * An empty result shows the city blocks again. Otherwise the blocks are hidden and the list is
     * resized to its rows by the utility, since the list sits inside the nested scroll view.
     */
    protected void onNewSearchResult(List<Object> mSearchResultList) {
        searchResultAdapter.setKeyword(mCurrentKey);
        searchResultAdapter.clear();
        searchResultAdapter.addAndNotify(mSearchResultList);
        if (mSearchResultList.isEmpty()) {
            layoutCities.setVisibility(View.VISIBLE);
            searchResultListView.setVisibility(View.GONE);
            textViewLabelSearchResult.setVisibility(View.GONE);
        } else {
            layoutCities.setVisibility(View.GONE);
            searchResultListView.setVisibility(View.VISIBLE);
            textViewLabelSearchResult.setVisibility(View.VISIBLE);
            Utils.setListViewHeightBasedOnChildren(searchResultListView);
        }
    }


    ArrayList<CityEntity> CityList;
    /**
     * Cached local history. saveLocalHistory loads it lazily, and the logged-out branch of
     * loadHistoryCitiesUI replaces it.
     */
    List<CityEntity> historyList;

    /**
     * Inflates one labelled block of city entries. With isAround true it goes at index 0, and a
     * first child whose label equals areaName is removed first, so reloading history replaces the
     * old block instead of stacking another.
     */
    private synchronized void loadArea(String areaName, List<SimpleCityInfo> cityList, boolean isAround) {
        View v = mParent.getLayoutInflater().inflate(R.layout.layout_city_area, null);
        if (isAround) {
            if (areaName != null && layoutCities.getChildCount() > 0 && layoutCities.getChildAt(0).findViewById(R.id.textViewLabel) != null && areaName.equals(((TextView) layoutCities.getChildAt(0).findViewById(R.id.textViewLabel)).getText().toString())) {
                layoutCities.removeViewAt(0);
            }
            layoutCities.addView(v, 0);
        } else {
            layoutCities.addView(v);
        }
        LinearLayout hotAreaBlock = (LinearLayout) v.findViewById(R.id.layoutCitys);
        TextView textViewHotCityLable = (TextView) v.findViewById(R.id.textViewLabel);
        // A null or empty name hides the label, which is how the user-defined block appears
        // without a heading.
        if (TextUtils.isEmpty(areaName)) {
            textViewHotCityLable.setVisibility(View.GONE);
        } else {
            textViewHotCityLable.setVisibility(View.VISIBLE);
            textViewHotCityLable.setText(areaName);
        }
        hotAreaBlock.removeAllViews();
        // An empty list hides the block and its label, but the view stays in layoutCities.
        if (cityList.size() == 0) {
            hotAreaBlock.setVisibility(View.GONE);
            textViewHotCityLable.setVisibility(View.GONE);
        }
        for (SimpleCityInfo city : cityList) {
            View itemView = mParent.getLayoutInflater()
                    .inflate(R.layout.item_city_47, null, false);
            hotAreaBlock.addView(itemView);
            // The bottom divider is hidden on any entry equal to the last element of the list.
            if (city.equals(cityList.get(cityList.size() - 1))) {
                itemView.findViewById(R.id.lineBottom).setVisibility(View.GONE);
            }
            TextView tv = (TextView) (itemView.findViewById(R.id.textViewName));
            // Entries carrying an extra result are labelled with that result's name.
            tv.setText(city.extra == null ? city.getName() : city.extra.getName());
            tv.setTag(city);
            tv.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    SimpleCityInfo HotCity = (SimpleCityInfo) view.getTag();
                    // Plain entries are rebuilt into a CityEntity and go through gotoCity; entries
                    // with an extra go through onSearchResultClick with position -1.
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
                        onSearchResultClick(HotCity.extra, -1);
                    }
                }
            });

        }
    }

    /**
     * Acts only when the city has an ID or an action URL. A logged-out user gets a local history
     * entry, while a logged-in choice is reported to the server instead.
     */
    public void gotoCity(@NonNull CityEntity city) {
        if (city != null && (!TextUtils.isEmpty(city.ID) || !TextUtils.isEmpty(city.actionUrl))) {
            if (!AccountHelper.HasLogin(getContext())) {
                saveLocalHistory(city);
            } else {
                Utils.httpAction.noticeUserChooseCity(getContext(), true, city.ID);
            }
            // Without an action URL it opens the hotel list, with geoScopeType "3" for Hot cities
            // and "1" for any other type.
            if (TextUtils.isEmpty(city.actionUrl)) {
                String geoScopeType = "1";
                if (city.type == Utils.CityType.Hot) {
                    geoScopeType = "3";
                }
                Utils.go.gotoCityHotelList(getContext(), city.Name, city.ID, geoScopeType);

            } else {
                Utils.go.gotoAction(getContext(), city.actionUrl);
            }

            // An analytics event is sent and the keyboard hidden after either kind of navigation.
            AnalyticsUtil.AnalyticsEventBuilder.newInstance("EVChoseCity_SearchPage")
                    .putParam("cityName", city.Name)
                    .putParam("cityID", city.ID)
                    .submit();
            Utils.hideSoftInput(mParent);
        }
    }

    public void onEvent(BusCenter.LocalHistoryChangedEvent event) {
        needRefreshHistory = true;
    }

    /**
     * Moves the city to the front without duplicates, using CityEntity equality: saving B into [A,
     * B] gives [B, A]. The list is saved with no size limit applied here.
     */
    protected void saveLocalHistory(@NonNull CityEntity city) {
        EventBus.getDefault().post(BusCenter.LocalHistoryChangedEvent.newInstance());
        // Loads storage only on first use; a null result starts an empty list.
        if (historyList == null) {
            historyList = UtilShare.getCityHistory(true);
        }
        if (historyList == null) {
            historyList = new ArrayList<>();
        } else {
            if (historyList.contains(city)) {
                historyList.remove(city);
            }
        }
        historyList.add(0, city);

        UtilShare.saveCityHistory(historyList, true);
    }

    /**
     * Builds the city blocks from the global cache in order: one unlabelled block of user-defined
     * links first, then one block per around group.
     */
    private void loadCities47() {
        CitiesEntity47 citiesEntity47 = Utils.getCitiesEntity47();
        if (citiesEntity47 != null) {
            if (citiesEntity47.getUserDefinedList() != null && !citiesEntity47.getUserDefinedList().isEmpty()) {
                ArrayList<SimpleCityInfo> cityList = new ArrayList<>();
                // Each link becomes an entry whose extra holds only the link and title. Its type
                // is unset, so a click only navigates to the link.
                for (CitiesEntity47.UserDefinedListBean city : citiesEntity47.getUserDefinedList()) {
                    SimpleCityInfo cityInfo = new SimpleCityInfo();
                    SearchResultEntity actionBean = new SearchResultEntity();
                    actionBean.setActionUrl(city.getLink());
                    actionBean.setName(city.getTitle());
                    cityInfo.extra = actionBean;
                    cityList.add(cityInfo);
                }
                loadArea("", cityList, false);
            }

            if (citiesEntity47.getAroundCityList() != null && !citiesEntity47.getAroundCityList().isEmpty()) {
                for (AroundCitiesEntity citiesEntity : citiesEntity47.getAroundCityList()) {
                    ArrayList<SimpleCityInfo> cityList = new ArrayList<>();
                    if (citiesEntity.getCityList() != null) {
                        for (AroundCitiesEntity.CityListBean city : citiesEntity.getCityList()) {
                            SimpleCityInfo info = new SimpleCityInfo();
                            info.setDistrictId(city.getDistrictID());
                            info.setName(city.getDistrictName());
                            info.setEName("");
                            info.setLat(0);
                            info.setLon(0);
                            // GeoScopeType "1" maps to Normal and any other value to Hot; gotoCity
                            // turns Hot back into scope "3".
                            info.type = "1".equals(city.getGeoScopeType()) ? Utils.CityType.Normal : Utils.CityType.Hot;
                            cityList.add(info);
                        }
                    }
                    // Each around group is appended under its current city name, after the
                    // user-defined block.
                    loadArea(citiesEntity.getCurrentCityName(), cityList, false);
                }
            }
        }
    }

    /**
     * A logged-in user gets server history for business type "3", wrapped as extra results. A
     * logged-out user gets a block from local history, built only when that history is non-empty.
     */
    protected void loadHistoryCitiesUI() {
        if (AccountHelper.HasLogin(mParent)) {
            Map<String, String> map = new HashMap<>();
            map.put("userId", AccountHelper.getCurrentUserID(mParent));
            map.put("businessType", "3");
            Observable<List<SimpleCityInfo>> observable = HotelAPI.getInstance().getService()
                    .getSearchHistory(map)
                    .map(new Func1<List<SearchResultEntity>, List<SimpleCityInfo>>() {
                        @Override
                        public List<SimpleCityInfo> call(List<SearchResultEntity> searchResultEntities) {
                            List<SimpleCityInfo> result = new ArrayList<SimpleCityInfo>();
                            for (SearchResultEntity searchE : searchResultEntities) {
                                SimpleCityInfo cityInfo = new SimpleCityInfo();
                                cityInfo.extra = searchE;
                                result.add(cityInfo);
                            }
                            return result;
                        }
                    });

            ProgressSubscriber<List<SimpleCityInfo>> subscriber = new ProgressSubscriber<List<SimpleCityInfo>>() {
                @Override
                public void onException(Throwable e) {

                }

                @Override
                public void onNext(List<SimpleCityInfo> list) {
                    // Inserted at the top, replacing any earlier block with the same label.
                    loadArea("最近查找", list, true);
                }
            };
            // Added to subscriptionList with the other subscriptions this fragment keeps.
            subscriptionList.add(subscriber);
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .unsubscribeOn(Schedulers.io())
                    .subscribe(subscriber);
        } else {
            historyList = UtilShare.getCityHistory(true);
            if (!Utils.isEmpty(historyList)) {
                loadAreaWithCityEntity("最近查找", historyList, true);
            }
        }
    }

    @Override
    protected void onHomePageResume() {
        super.onHomePageResume();
        // The flag is cleared only after the reload is started, so several clicks or events cause
        // one reload.
        if (needRefreshHistory) {
            loadHistoryCitiesUI();
            needRefreshHistory = false;
        }
    }

    /**
     * Converts stored cities into entries without an extra, so their clicks go through gotoCity.
     * The action URL is not copied, so such a city opens the hotel list rather than its original
     * link.
     */
    private void loadAreaWithCityEntity(String areaName, List<CityEntity> citys, boolean insertToFirst) {
        ArrayList<SimpleCityInfo> arrayList = new ArrayList<>();
        if (citys != null) {
            for (CityEntity city : citys) {
                SimpleCityInfo info = new SimpleCityInfo();
                info.setDistrictId(city.ID);
                info.setName(city.Name);
                info.setEName(city.pinyin);
                info.setLat(city.lat);
                info.setLon(city.lon);
                arrayList.add(info);
            }
        }

        loadArea(areaName, arrayList, insertToFirst);
    }

    @Override
    public void init() {

    }
}
