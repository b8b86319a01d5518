/*
 * Drives a search page that shows tappable city blocks while the query is empty and grouped search
 * results while the user types. On start it shifts the title bar for the status bar height.
 * doAfterInit then loads the area lists, from the cached CitiesEntity47 when it already has
 * around-city data and otherwise from the network, and the recent-history block, from the server
 * for logged-in users and from local storage otherwise; loadArea renders each as a labeled block
 * of buttons. onNewResp flattens server responses into header, item and "more" rows (cellType 0, 1
 * and 2). A "more" tap fetches the rest of that group, merges it into the base class's respEntity
 * and renders again. Each city or item tap ends in gotoCity, which records history and then either
 * posts a pick event and closes (web-view mode) or navigates; EventBus registration spans onCreate
 * to onDestroy.
 */
package com.belrador.dorvezo.view;

import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.adapter.CommonSearchResultListAdapter;
import com.belrador.dorvezo.api.HotelAPI;
import com.belrador.dorvezo.api.ProgressSubscriber;
import com.belrador.dorvezo.entity.AroundCitiesEntity;
import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.entity.CitiesEntity47;
import com.belrador.dorvezo.entity.CityEntity;
import com.belrador.dorvezo.entity.SearchItemEntity;
import com.belrador.dorvezo.entity.SearchItemModel;
import com.belrador.dorvezo.entity.SearchListRespEntity;
import com.belrador.dorvezo.entity.SearchRequestEntity;
import com.belrador.dorvezo.entity.SearchResultEntity;
import com.belrador.dorvezo.entity.SearchResultListEntity;
import com.belrador.dorvezo.entity.SimpleCityInfo;
import com.belrador.dorvezo.utils.AccountHelper;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.KeyboardHelper;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.SecurityUtil;
import com.belrador.dorvezo.utils.StatusBarUtils;
import com.belrador.dorvezo.utils.UtilShare;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.utils.analytics.AnalyticsUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import dorvezo.belrador.com.lib.view.ColorImageView;

/**
 * Uses Object as the base class's result type, so cityDoSearchInBackground and onNewSearchResult
 * pass search results as List<Object> and cast them back to SearchResultEntity.
 */
public class SearchActivity47 extends BaseSearchActivity<Object> {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets the public onEvent methods receive location and history-change events;
        // onDestroy unregisters, so events stop once the activity is gone.
        EventBus.getDefault().register(this);

        // The status bar height is converted to dp and reduced by 24, and only that excess is
        // added to the title's top margin. A 32 dp status bar adds 8 dp (converted back to px); a
        // 24 dp bar adds nothing, and a shorter bar gives a negative value that shrinks the
        // margin.
        int statusHeight = DensityUtil.px2dip(this, StatusBarUtils.getStatusBarHeight(this));
        statusHeight = statusHeight - 24;

        LinearLayout layoutTitle = findViewById(R.id.layoutTitle);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layoutTitle.getLayoutParams();
        layoutParams.topMargin = layoutParams.topMargin + DensityUtil.dip2px(this, statusHeight);
        layoutTitle.setLayoutParams(layoutParams);

        if (isFromWebViewPage) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 标识是否需要刷新界面上历史记录数据
     */
    boolean needRefreshHistory = false;

    /**
     * Reports RESULT_OK to the caller and hides the soft keyboard before finishing; the exit
     * animation is applied after finish() so it replaces the default transition.
     */
    private void back() {
        setResult(RESULT_OK);
        Utils.hideSoftInput(SearchActivity47.this);
        finish();
        MyUtils.animExit(SearchActivity47.this);
    }


    private LinearLayout back;
    private TextView gps_city_select_item_name;
    ColorImageView mImageViewBack;
    private MySearchView searchview;
    private ListView searchResultListView;
    private CommonSearchResultListAdapter searchResultAdapter;
    private NestedScrollView nestedScrollView;
    /**
     * 城市列表区域
     */
    private LinearLayout layoutCities;
    private LinearLayout layoutNoneData;

    ArrayList<CityEntity> CityList;

    /**
     * Builds blocks only from the cached CitiesEntity47, so it must run after doAfterInit has
     * stored that entity. User-defined entries are wrapped as SimpleCityInfo whose extra carries
     * the link and title, so a tap on them goes through onSearchResultClick rather than the plain
     * city path.
     */
    private void loadCities47() {
        CitiesEntity47 citiesEntity47 = Utils.getCitiesEntity47();
        if (citiesEntity47 != null) {
            // 加载定制城市列表
            if(citiesEntity47.getUserDefinedList()!=null && !citiesEntity47.getUserDefinedList().isEmpty()) {
                ArrayList<SimpleCityInfo> cityList = new ArrayList<>();
                for (CitiesEntity47.UserDefinedListBean city : citiesEntity47.getUserDefinedList()) {
                    SimpleCityInfo cityInfo = new SimpleCityInfo();
                    SearchResultEntity actionBean = new SearchResultEntity();
                    actionBean.setActionUrl(city.getLink());
                    actionBean.setName(city.getTitle());
                    cityInfo.extra = actionBean;
                    cityList.add(cityInfo);
                }

                // An empty label hides the block's title in loadArea, and false appends the block
                // after any existing blocks instead of inserting it at the top.
                loadArea("", cityList, false);
            }
            if (citiesEntity47.getAroundCityList()!=null && !citiesEntity47.getAroundCityList().isEmpty()) {
                for ( AroundCitiesEntity citiesEntity : citiesEntity47.getAroundCityList() ) {

                    ArrayList<SimpleCityInfo> cityList = new ArrayList<>();

                    if(citiesEntity.getCityList()!=null) {
                        for (AroundCitiesEntity.CityListBean city : citiesEntity.getCityList()) {
                            // Around-city entries keep extra as null, so a tap converts them with
                            // getCityEntityFrom and calls gotoCity directly.
                            SimpleCityInfo info = getSimpleCityInfoFromCityListBean(city);
                            cityList.add(info);
                        }
                    }
                    // Each around-city group gets its own block labeled with its current city
                    // name. A group whose city list is null still produces a block, but loadArea
                    // hides it because the list is empty.
                    loadArea(citiesEntity.getCurrentCityName(), cityList, false);
                }
            }
        }
    }


    private List<CityEntity> historyList;
    /**
     * Logged-in users get history from the server, and everyone else gets it from UtilShare local
     * storage. Both paths call loadArea with the label "最近查找" and the top-insert flag, so
     * reloading replaces the old history block at index 0 instead of adding a second one.
     */
    protected  void loadHistoryCitiesUI(){


        if(AccountHelper.HasLogin(getApplicationContext())){

            Map<String,String> map=new HashMap<>();
            map.put("userId", AccountHelper.getCurrentUserID(getApplicationContext()));
            // isThisHomeOrFound returns true in this class, so "3" is sent here; a subclass that
            // overrides it sends "4".
            map.put("businessType",isThisHomeOrFound()?"3":"4");

            Observable<List<SimpleCityInfo>> observable= HotelAPI.getInstance().getService().getSearchHistory(map).map(new Func1<List<SearchResultEntity>, List<SimpleCityInfo>>() {
                @Override
                public List<SimpleCityInfo> call(List<SearchResultEntity> searchResultEntities) {
                    List<SimpleCityInfo> result = new ArrayList<>();

                    for (SearchResultEntity searchResult : searchResultEntities) {
                        SimpleCityInfo cityInfo = new SimpleCityInfo();
                        // Server history entries are kept whole as extra, which makes a tap build
                        // a SearchItemModel and go through onSearchResultClick.
                        cityInfo.extra = searchResult;
                        result.add(cityInfo);
                    }

                    return result;
                }
            });
            ProgressSubscriber<List<SimpleCityInfo>> subscriber=new ProgressSubscriber<List<SimpleCityInfo>>() {
                @Override
                public void onException(Throwable e) {}

                @Override
                public void onNext(List<SimpleCityInfo> list) {
                    loadArea("最近查找",list,true);
                }
            };
            // The subscriber is kept in the base class's subscriptionList alongside the other
            // subscriptions this activity starts.
            subscriptionList.add(subscriber);
            // The request runs on the io scheduler, and onNext is delivered on the main thread
            // because it inflates and adds views.
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).unsubscribeOn(Schedulers.io()).subscribe(subscriber);

        }else{
            // Fills the historyList field as well, so a later saveLocalHistory reorders this same
            // list instead of starting an empty one.
            historyList= UtilShare.getCityHistory(isThisHomeOrFound());
            // An empty or missing local history adds no block at all.
            if (!Utils.isEmpty(historyList)) {
                loadAreaWithCityEntity("最近查找", historyList,true);
            }
        }
    }

    /**
     * 定位事件总线处理函数
     *
     * @param event 定位事件对象
     */
    public void onEvent(BusCenter.LocationEvent event) {
        // The null check covers events that arrive before the label is bound.
        if (event != null && gps_city_select_item_name != null ) {
            // On success the label shows the global Utils.city followed by "及周边"; any failed
            // location shows "定位失败" instead.
            if (event.isLocationSuccess()) {
                gps_city_select_item_name.setText(Utils.city + "及周边");
            } else {
                gps_city_select_item_name.setText("定位失败");
            }
        }
    }

    /**
     * Only marks the history as stale; the reload happens in the next onResume. saveLocalHistory
     * posts this event, so a pick made on this page is redrawn when the user comes back.
     */
    public void onEvent(BusCenter.LocalHistoryChangedEvent event) {
        needRefreshHistory = true;
    }
    /**
     * 跳转到搜索到的城市
     */
    public void gotoCity(@NonNull CityEntity city) {
        if (city == null || (TextUtils.isEmpty(city.ID) && TextUtils.isEmpty(city.actionUrl))) {
            return;
        }
        if (!TextUtils.isEmpty(city.Type) && "D".equals(city.Type)) {
            if (!AccountHelper.HasLogin(SearchActivity47.this)) {
                saveLocalHistory(city);
            }else{
                Utils.httpAction.noticeUserChooseCity(getApplicationContext(),true,city.ID);
            }
        }

        if (isFromWebViewPage) {
            EventBus.getDefault().post(BusCenter.OnCityPickFinishEvent.newInstance(city));
            Utils.hideSoftInput(this);
            finish();
        } else {
            if (TextUtils.isEmpty(city.actionUrl)) {
                String geoScopeType = city.GeoScopeType;
                Utils.go.gotoCityHotelList(this, city.getName(), city.ID, geoScopeType);
            } else {
                Utils.go.gotoAction(this, city.actionUrl);
            }
        }
        AnalyticsUtil.AnalyticsEventBuilder.newInstance("EVChoseCity_SearchPage")
                .putParam("cityName",city.getName())
                .putParam("cityID",city.ID)
                .submit();
        Utils.hideSoftInput(SearchActivity47.this);
    }

    /**
     * Posts the change event first, which sets needRefreshHistory on this registered activity. An
     * entry already in the list (as matched by CityEntity.equals) is moved to the front, not
     * duplicated: picking B from [A, B, C] saves [B, A, C]. The whole list is then written back
     * through UtilShare under the key chosen by isThisHomeOrFound.
     */
    protected void saveLocalHistory(@NonNull CityEntity city){
        EventBus.getDefault().post(BusCenter.LocalHistoryChangedEvent.newInstance());
        if(historyList==null){
            historyList=new ArrayList<>();
        }else{
            if(historyList.contains(city)){
                historyList.remove(city);
            }
        }
        historyList.add(0,city);
        UtilShare.saveCityHistory(historyList,isThisHomeOrFound());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared only after the reload is started, so one history change causes
        // exactly one reload.
        if (needRefreshHistory) {
            loadHistoryCitiesUI();
            needRefreshHistory = false;
        }
    }

    /**
     * Read from the "onlycity" intent extra in initExtraValue.
     */
    boolean onlycity;

    /**
     * Converts local-history CityEntity objects to SimpleCityInfo with no extra, so taps on them
     * take the getCityEntityFrom and gotoCity path; a null list renders an empty, hidden block.
     */
    private void loadAreaWithCityEntity(String areaName, List<CityEntity> citys, boolean insertToFirst) {

        ArrayList<SimpleCityInfo> cityList = new ArrayList<>();
        if (citys != null) {
            for (CityEntity city : citys) {
                SimpleCityInfo info = getSimpleCityInfoFromCityEntity(city);
                cityList.add(info);
            }
        }

        loadArea(areaName, cityList, insertToFirst);
    }

    /**
     * 创建城市列表View
     *
     * @param areaName 区域名称
     * @param cityList 城市列表数据
     */
    synchronized
    private void loadArea(String areaName, List<SimpleCityInfo> cityList, boolean isAround) {
        // Inflates one labeled block per call. When the third flag is true, the block goes to
        // index 0, and an existing top block with the same label is removed first; otherwise the
        // block is appended. Synchronizing on the activity keeps the child-count check and the
        // insert together for callers on other threads; the Rx callbacks here already arrive on
        // the main thread.
        View v = getLayoutInflater().inflate(R.layout.layout_city_area, null);
        if ( isAround ) {
            // The match needs a non-null name, at least one existing child and a label view on the
            // first child. For example, a second "最近查找" history load removes the first one before
            // inserting the new block.
            if ( areaName != null && layoutCities.getChildCount() > 0 && layoutCities.getChildAt(0).findViewById(R.id.textViewLabel) != null
                    && areaName.equals( ((TextView)layoutCities.getChildAt(0).findViewById(R.id.textViewLabel)).getText().toString() ) ) {
                layoutCities.removeViewAt(0);
            }
            layoutCities.addView(v, 0);
        } else
            layoutCities.addView(v);
        LinearLayout hotAreaBlock = (LinearLayout) v.findViewById(R.id.layoutCitys);
        TextView textViewHotCityLable = (TextView) v
                .findViewById(R.id.textViewLabel);
        if (TextUtils.isEmpty(areaName)) {
            textViewHotCityLable.setVisibility(View.GONE);
        } else {
            textViewHotCityLable.setVisibility(View.VISIBLE);
            textViewHotCityLable.setText(areaName);
        }
        hotAreaBlock.removeAllViews();
        // An empty list hides both the item container and the label, leaving only an empty
        // inflated block in the layout.
        if (cityList.size() == 0) {
            hotAreaBlock.setVisibility(View.GONE);
            textViewHotCityLable.setVisibility(View.GONE);
        }

        for (SimpleCityInfo city : cityList) {
            View itemView = getLayoutInflater().inflate(R.layout.item_city_47, null, false);
            hotAreaBlock.addView(itemView);
            TextView tv = (TextView) itemView.findViewById(R.id.textViewName);
            // Entries with an extra show the extra's name; plain city entries show their own name.
            tv.setText( (city.extra==null) ? city.getName() : city.extra.getName() );
            // The listener reads the entity back from the clicked view's tag, so one listener
            // shape serves every button.
            tv.setTag( city );
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SimpleCityInfo HotCity = (SimpleCityInfo) view.getTag();
                    if ( HotCity.extra==null ) {
                        // getCityEntityFrom copies ID, name, coordinates, icon, scope type, action
                        // URL and type from the SimpleCityInfo, so Type "D" entries here can reach
                        // the history branch in gotoCity.
                        CityEntity City = getCityEntityFrom( HotCity );
                        gotoCity(City);
                    } else {
                        SearchItemModel itemModel = new SearchItemModel();
                        itemModel.showName = HotCity.extra.getShowName();
                        itemModel.name = HotCity.extra.getName();
                        itemModel.sid = HotCity.extra.getId();
                        itemModel.isLastOne = false;
                        itemModel.actionUrl = HotCity.extra.getActionUrl();
                        // cellType 1 routes onSearchResultClick to gotoCity. The -1 position is
                        // only read by the "more" branch, so it has no effect here. Type is not
                        // set on this model, and getCityEntityFrom does not copy a type from
                        // SearchItemModel.
                        itemModel.cellType = 1;
                        onSearchResultClick( itemModel, -1);
                    }

                }
            });
        }
    }

    /**
     * Maps an around-city entry field by field; the English name is always set to an empty string
     * because the bean supplies none.
     */
    private SimpleCityInfo getSimpleCityInfoFromCityListBean(AroundCitiesEntity.CityListBean cityListBean) {

        SimpleCityInfo info = new SimpleCityInfo();
        info.setDistrictId(cityListBean.getDistrictID());
        info.setName(cityListBean.getDistrictName());
        info.setEName("");
        info.setLat(cityListBean.getLat());
        info.setLon(cityListBean.getLon());
        info.setActionURL(cityListBean.getActionUrl());
        info.setIcon(cityListBean.getIcon());
        info.setGeoScopeType(cityListBean.getGeoScopeType());
        info.setType(cityListBean.getType());
        return  info;
    }

    /**
     * Maps a history CityEntity; its pinyin becomes the English name, and ID becomes the district
     * ID used by getCityEntityFrom on tap.
     */
    private SimpleCityInfo getSimpleCityInfoFromCityEntity(CityEntity cityEntity) {

        SimpleCityInfo info = new SimpleCityInfo();
        info.setDistrictId(cityEntity.ID);
        info.setName(cityEntity.getName());
        info.setEName(cityEntity.pinyin);
        info.setLat(cityEntity.lat);
        info.setLon(cityEntity.lon);
        info.setActionURL(cityEntity.actionUrl);
        info.setIcon(cityEntity.icon);
        info.setGeoScopeType(cityEntity.GeoScopeType);
        info.setType(cityEntity.Type);
        return  info;
    }

    /**
     * Accepts any of three source types and returns a new CityEntity, or null for unknown types
     * and for SearchItemModel header or "more" rows (cellType 0 or 2), which gotoCity then
     * ignores. The SearchItemModel branch copies only name, coordinates, ID (from sid) and action
     * URL; icon, GeoScopeType and Type keep whatever a new CityEntity holds.
     */
    private CityEntity getCityEntityFrom(Object entity) {
        CityEntity city = new CityEntity();
        if ( entity instanceof SearchResultEntity ) {
            SearchResultEntity resultEntity = (SearchResultEntity)entity;
            city.setName(resultEntity.getName());
            city.ID = resultEntity.getId();
            city.actionUrl = resultEntity.getActionUrl();
            city.icon = resultEntity.getIcon();
            city.lat = resultEntity.getLat();
            city.lon = resultEntity.getLon();
            city.GeoScopeType = resultEntity.getGeoScopeType();
            city.Type = resultEntity.getType();
        } else if ( entity instanceof SimpleCityInfo ) {
            SimpleCityInfo simpleCityInfo= (SimpleCityInfo)entity;
            city.setName(simpleCityInfo.getName());
            city.lat = simpleCityInfo.getLat();
            city.lon = simpleCityInfo.getLon();
            city.ID = simpleCityInfo.getDistrictId();
            city.icon = simpleCityInfo.getIcon();
            city.GeoScopeType = simpleCityInfo.getGeoScopeType();
            city.actionUrl = simpleCityInfo.getActionURL();
            city.Type = simpleCityInfo.getType();
        } else if ( entity instanceof SearchItemModel ) {
            SearchItemModel itemModel = (SearchItemModel)entity;
            if ( itemModel.cellType == 0 || itemModel.cellType == 2 ) {
                // 组名或更多项
                city = null;
            } else {
                city.setName(itemModel.name);
                city.lat = itemModel.lat;
                city.lon = itemModel.lon;
                city.ID = itemModel.sid;
                city.actionUrl = itemModel.actionUrl;
            }
        } else {
            city = null;
        }
        return city;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_search_47;
    }

    @Override
    protected void initAdapter() {
        // The adapter is attached to getListView(), so searchResultListView must already be bound
        // by initView before this runs.
        searchResultAdapter=new CommonSearchResultListAdapter(this);
        getListView().setAdapter(searchResultAdapter);
    }

    @Override
    protected void initExtraValue() {
        // Both flags default to false when the caller omits them. isFromWebViewPage changes the
        // hint, the search counts and what gotoCity does with a pick.
        onlycity = getIntent().getBooleanExtra("onlycity", false);
        isFromWebViewPage = getIntent().getBooleanExtra("isFromWebViewPage", false);
    }

    @Override
    protected void initView() {
        // Binds every view the other methods use, including layoutCities, which loadArea adds
        // blocks to, and the location label used by onEvent.
        back = findViewById(R.id.hotel_detail_back);
        mImageViewBack = findViewById(R.id.mImageViewBack);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        layoutCities = findViewById(R.id.layoutCities);
        gps_city_select_item_name = findViewById(R.id.gps_city_select_item_name);
        nestedScrollView = findViewById(R.id.nestedScrollView);
        searchview= findViewById(R.id.mySearchView1);
        // Focusability is set in a posted runnable, which runs after the view is attached to the
        // window.
        searchview.post(new Runnable() {
            @Override
            public void run() {
                searchview.getEditText().setFocusable(true);
                searchview.getEditText().setFocusableInTouchMode(true);
            }
        });
        searchview.getEditText().setHint(getSearchViewHint());
        searchResultListView= findViewById(R.id.listViewSearchResult);

        searchview.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the field scrolls the city area back to its top.
                nestedScrollView.smoothScrollTo(0, 0);
            }
        });
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            }
        });
        layoutNoneData = findViewById(R.id.none_data_layout);
        // Opens the soft keyboard on the search field as soon as the view is built.
        KeyboardHelper.getInstance().openKeyBoard(searchview.getEditText(), this);

    }

    @NonNull
    protected String getSearchViewHint() {
        // Web-view callers only pick cities, so their hint mentions cities alone.
        return isFromWebViewPage ? "搜索城市" : "搜索酒店、美食、玩乐";
    }

    @Override
    protected ListView getListView() {
        return searchResultListView;
    }

    /**
     * Item rows (cellType 1) go to gotoCity. A "more" row (cellType 2) asks the server for the
     * rest of its group, starting just after the group's current To; a group ending at To = 9
     * requests From = 10. The reply is merged into the base class's respEntity, which is drawn
     * again through onNewResp. Header rows (cellType 0) do nothing.
     */
    @Override
    protected void onSearchResultClick( SearchItemModel itemModel, final int postion) {
        if(itemModel.cellType==1) {
            CityEntity city = getCityEntityFrom( itemModel );
            gotoCity(city);
        }else if(itemModel.cellType==2){

            ProgressSubscriber<SearchListRespEntity> moreSubscriber =new ProgressSubscriber<SearchListRespEntity>() {
                @Override
                public void onException(Throwable e) {
                    Log.d( "error", e.toString() );
                }

                @Override
                public void onNext(SearchListRespEntity moreResult) {
                    Log.d("loginResult", "xxx");
                    // scrollPosition starts at the position of the tapped "more" row and moves forward by the
                    // number of rows appended. For example, a "more" row at 12 plus 5 new items
                    // scrolls the list to 17.
                    int scrollPosition = postion;
                    // An empty result list is treated as "no more rows" for the tapped group.
                    if ( moreResult.resultList.size() > 0 ) {
                        // 取更多数据 找到原来的组
                        for ( int i = 0; i<respEntity.resultList.size(); i++) {
                            // Groups are matched by QueryType; a group with a null QueryType never
                            // matches, and when nothing matches the list is redrawn unchanged with
                            // the original scroll position.
                            SearchResultListEntity resultListEntity = respEntity.resultList.get(i);
                            if (resultListEntity.QueryType != null &&
                                    resultListEntity.QueryType.equals(itemModel.queryType)) {
                                // Only the first group in the reply is merged, since the request
                                // names a single QueryType.
                                SearchResultListEntity respListEntity = moreResult.resultList.get(0);
                                // 添加相关数据项目
                                for ( int j = 0; j<respListEntity.DataList.size(); j++) {
                                    SearchItemEntity searchItemEntity = respListEntity.DataList.get(j);
                                    resultListEntity.DataList.add( searchItemEntity );
                                }
                                // A reply with no new items turns off the group's "more" row even
                                // if the server reports HasMoreData.
                                if ( respListEntity.DataList.size()==0)
                                    resultListEntity.HasMoreData = false;
                                else
                                    resultListEntity.HasMoreData = respListEntity.HasMoreData;
                                // Copying From and To means the next "more" tap on this group asks
                                // for rows after the new To.
                                resultListEntity.From = respListEntity.From;
                                resultListEntity.To = respListEntity.To;
                                scrollPosition += respListEntity.DataList.size();
                                break;
                            }
                        }
                        // Drawing again from respEntity rebuilds every row, so the merged items
                        // appear directly under their group.
                        onNewResp(respEntity, scrollPosition);
                    } else {
                        // 没有更多数据，关闭该组的"更多"
                        for ( int i = 0; i<respEntity.resultList.size(); i++) {
                            SearchResultListEntity resultListEntity = respEntity.resultList.get(i);
                            if (resultListEntity.QueryType != null &&
                                    resultListEntity.QueryType.equals(itemModel.queryType)) {
                                // Every group with a matching QueryType loses its "more" row.
                                resultListEntity.HasMoreData = false;
                            }
                        }
                        // -1 tells onNewResp not to scroll.
                        onNewResp(respEntity, -1);
                    }
                }
            };

            SearchRequestEntity requestEntity = new SearchRequestEntity();
            // The keyword is read from the field at tap time and trimmed of leading and trailing
            // whitespace.
            requestEntity.keyword = searchview.getEditText().getText().toString().trim();

            requestEntity.needHighlight = true;
            requestEntity.queryParamGroupList = new ArrayList<>();
            Map<String,Object> map=new HashMap<>();
            map.put( "QueryType", itemModel.queryType );
            // to + 1 continues right after the last row already shown for this group.
            map.put( "From", itemModel.to + 1 );
            map.put( "Size", -1 );
            requestEntity.queryParamGroupList.add(map);
            HotelAPI.getInstance().searchList( requestEntity, moreSubscriber );
        }
    }

    /**
     * Sends the GPS coordinates and, when a current city is known, its name without the "around"
     * suffix and its ID. A cached CitiesEntity47 with around-city data is reused through
     * Observable.just; otherwise it is fetched. A successful result is cached and drawn by
     * loadCities47, and a null result or null around list shows a toast. History is requested
     * right after; it is inserted at index 0 while city blocks are appended, so the block order is
     * the same whichever reply arrives first.
     */
    @Override
    protected void doAfterInit() {

        Map<String,String> map=new HashMap<>();
        // String concatenation turns the global coordinates into text; 0.0 is sent if no fix has
        // been stored.
        map.put("lat", ""+ Utils.gpsLatitude);
        map.put("lon", ""+Utils.gpsLongtitude);
        if(Utils.curCity!=null) {
            map.put("districtName", Utils.curCity.getNameWithoutAround());
            map.put("districtID", Utils.curCity.ID);
        }
        Observable<CitiesEntity47> citiesObservable;
        if (Utils.getCitiesEntity47()!=null && !Utils.getCitiesEntity47().getAroundCityList().isEmpty()) {
            // 使用缓存数据
            CitiesEntity47 cityList=Utils.getCitiesEntity47();
            citiesObservable = Observable.just(cityList);
        }else{
            citiesObservable=HotelAPI.getInstance().getService().getCitiesEntity47(map);
        }

        ProgressSubscriber<CitiesEntity47> subscriber =new ProgressSubscriber<CitiesEntity47>() {
            @Override
            public void onException(Throwable e) {
                MyUtils.showToast(SearchActivity47.this,"城市数据加载失败！");
            }
            @Override
            public void onNext(CitiesEntity47 cityList) {

                if(cityList!=null && cityList.getAroundCityList()!=null){
                    Utils.setCitiesEntity47(cityList);
                    loadCities47();
                }else{
                    MyUtils.showToast(SearchActivity47.this,"城市数据加载失败！");
                }
            }
            @Override
            protected boolean showProgressbar() {
                return false;
            }
        };

        citiesObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
        loadHistoryCitiesUI();
    }


    @Override
    protected EditText getSearchViewEditText() {
        return searchview.getEditText();
    }

    @Override
    protected SearchRequestEntity genSearchParams(String searchKey) {
        Map<String, String> map = new HashMap<>();
        map.put("keyword", searchKey);
        map.put("from", "0");
        map.put("size", "-1");
        map.put("needHighlight", "1");
        map.put("queryType", "2");
        SecurityUtil.addDynamicParams( map, getIntent());
        SearchRequestEntity requestEntity =new SearchRequestEntity();
        requestEntity.keyword = searchKey;
        requestEntity.needHighlight = true;
        return requestEntity;
    }

    @Override
    protected Observable<SearchListRespEntity> newDoSearchInBackground(SearchRequestEntity requestEntity) {
        // The identity map passes the response through unchanged.
        return HotelAPI.getInstance().getService().searchList( requestEntity).map(new Func1<SearchListRespEntity, SearchListRespEntity>() {
            @Override
            public SearchListRespEntity call(SearchListRespEntity searchListRespEntity) {
                return searchListRespEntity;
            }
        });
    }

    @Override
    protected Observable<List<Object>> doSearchInBackground(SearchRequestEntity requestEntity) {

        return HotelAPI.getInstance().getService().searchList( requestEntity).map(new Func1<SearchListRespEntity, List<Object>>() {
            @Override
            public List<Object> call(SearchListRespEntity searchListRespEntity) {
                List<Object> strangelist=new ArrayList<>();
                return strangelist;
            }
        });
    }

    @Override
    protected void onNewSearchResult(List<Object> mSearchResultList) {
        searchResultAdapter.setKeyword(mCurrentKey);
        searchResultAdapter.clear();
        ArrayList<SearchItemModel> models = new ArrayList<>();
        for (int i=0;i<mSearchResultList.size();i++) {
            if ( i == 0 ) {
                SearchItemModel itemModel = new SearchItemModel();
                itemModel.groupName = "建议";
                itemModel.cellType = 0;
                models.add(itemModel);
            }

            SearchItemModel itemModel= new SearchItemModel();
            SearchResultEntity resultEntity= (SearchResultEntity)mSearchResultList.get(i);
            itemModel.showName = resultEntity.getShowName();
            itemModel.name = resultEntity.getName();
            itemModel.sid = resultEntity.getId();
            itemModel.isLastOne = false;
            itemModel.actionUrl = resultEntity.getActionUrl();
            itemModel.cellType = 1;
            models.add(itemModel);
        }
        // listViewDataSourceArray holds the same rows the adapter shows, so the base class can
        // look up a tapped position.
        listViewDataSourceArray = models;
        searchResultAdapter.addAndNotify(models);
        if(mSearchResultList.isEmpty()){
            if(searchview.getEditText().getText()!=null && searchview.getEditText().getText().length()>0) {
                layoutCities.setVisibility(View.GONE);
                searchResultListView.setVisibility(View.GONE);
                nestedScrollView.setVisibility(View.GONE);
                layoutNoneData.setVisibility(View.VISIBLE);
            }else{
                layoutCities.setVisibility(View.VISIBLE);
                searchResultListView.setVisibility(View.GONE);
                nestedScrollView.setVisibility(View.VISIBLE);
                layoutNoneData.setVisibility(View.GONE);
            }
        }else{
            layoutCities.setVisibility(View.GONE);
            searchResultListView.setVisibility(View.VISIBLE);
            nestedScrollView.setVisibility(View.GONE);
            layoutNoneData.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onNewResp( SearchListRespEntity searchListRespEntity, final int postion) {
        searchResultAdapter.setKeyword(mCurrentKey);
        searchResultAdapter.clear();
        ArrayList<SearchItemModel> models = new ArrayList<>();
        if ( searchview.getEditText().length() == 0 ) {
            layoutNoneData.setVisibility(View.GONE);
            searchResultListView.setVisibility(View.VISIBLE);
            nestedScrollView.setVisibility(View.VISIBLE);
        } else {
            if ( postion == -1 && (searchListRespEntity==null||searchListRespEntity.resultList.size() == 0) ) {
                // 未找到
                layoutNoneData.setVisibility(View.VISIBLE);
                searchResultListView.setVisibility(View.GONE);
                nestedScrollView.setVisibility(View.GONE);
                return;
            } else {
                layoutNoneData.setVisibility(View.GONE);
                searchResultListView.setVisibility(View.VISIBLE);
                nestedScrollView.setVisibility(View.VISIBLE);
            }
        }

        // The header is added inside the item loop, so a group with an empty DataList produces no
        // rows at all.
        for (int i=0;i<searchListRespEntity.resultList.size();i++) {
            SearchResultListEntity resultListEntity = searchListRespEntity.resultList.get(i);
            for (int j=0;j<resultListEntity.DataList.size();j++) {
                SearchItemEntity itemEntity = resultListEntity.DataList.get(j);
                if ( j == 0 ) {
                    // 组名
                    SearchItemModel itemModel = new SearchItemModel();
                    itemModel.groupName = resultListEntity.GroupName;
                    itemModel.cellType = 0;
                    models.add(itemModel);
                }

                SearchItemModel itemModel = new SearchItemModel();
                itemModel.groupName = resultListEntity.GroupName;
                itemModel.cellType = 1;
                itemModel.showName= itemEntity.ShowName;
                itemModel.name= itemEntity.getName();
                itemModel.sid = itemEntity.Id;
                itemModel.isLastOne = false;
                itemModel.actionUrl = itemEntity.ActionUrl;

                // The last item of a group hides its divider line.
                if ( resultListEntity.DataList.size()-1 == j )
                    itemModel.isNotShowLine = true;
                else
                    itemModel.isNotShowLine = false;
                models.add(itemModel);
                // For groups A (2 items, more available) and B (1 item, none) the rows are: A
                // header, a1, a2, A "more", B header, b1. The last row of a group without more
                // data gets isLastOne = true, unless it belongs to the final group.
                if (resultListEntity.DataList.size() - 1 == j) {

                    if ( resultListEntity.HasMoreData) {
                        SearchItemModel moreItemModel = new SearchItemModel();
                        moreItemModel.cellType = 2;
                        moreItemModel.queryType = resultListEntity.QueryType;
                        moreItemModel.to = resultListEntity.To;
                        moreItemModel.groupName = resultListEntity.GroupName;
                        models.add(moreItemModel);
                    } else if (searchListRespEntity.resultList.size()-1 != i) {
                        itemModel.isLastOne = true;
                    }
                }
            }
        }
        listViewDataSourceArray = models;
        searchResultAdapter.addAndNotify(models);
        // A response with no groups, reached when the field is empty, brings the city blocks back.
        if( searchListRespEntity.resultList.isEmpty() ) {
            layoutCities.setVisibility(View.VISIBLE);
            searchResultListView.setVisibility(View.GONE);
            nestedScrollView.setVisibility(View.VISIBLE);
            layoutNoneData.setVisibility(View.GONE);
        } else {
            layoutCities.setVisibility(View.GONE);
            searchResultListView.setVisibility(View.VISIBLE);
            nestedScrollView.setVisibility(View.GONE);
        }

        // Positions -1 and 0 skip the scroll. The scroll is posted with a 200 ms delay after the
        // adapter update, through a Handler on the calling thread's looper.
        if ( postion > 0) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    searchResultListView.smoothScrollToPosition(postion);
                }
            }, 200);
        }
    }

    /**
     * Selects the local history storage and the server businessType ("3" for true, "4" for false);
     * this class always answers true.
     */
    protected boolean isThisHomeOrFound(){
        return true;
    }



    /**
     * While results are shown, Back clears the query and returns to the city blocks instead of
     * leaving; only a second press with the list hidden closes the activity.
     */
    @Override
    public void onBackPressed() {
        if ( searchResultListView.isShown() ) {
            getSearchViewEditText().setText("");
            searchResultListView.setVisibility(View.GONE);
            layoutCities.setVisibility(View.VISIBLE);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected Map<String, String> cityGenSearchParams(String searchKey) {
        Map<String, String> map = new HashMap<>();
        map.put("keyword", searchKey);
        map.put("hotelcount", isFromWebViewPage ? "0" : "-1");
        map.put("citycount", "-1");
        map.put("foodcount", isFromWebViewPage ? "0" : "-1");
        map.put("playcount", isFromWebViewPage ? "0" : "-1");
        map.put("needHighlight", "1");
        SecurityUtil.addDynamicParams( map, getIntent());
        return map;
    }

    @Override
    protected Observable<List<Object>> cityDoSearchInBackground(Map<String, String> params) {
        // The results are copied into a List<Object> to match the base class's generic type;
        // onNewSearchResult casts each element back to SearchResultEntity.
        return HotelAPI.getInstance().getService().searchCityAndHotel( params).map(new Func1<List<SearchResultEntity>, List<Object>>() {
            @Override
            public List<Object> call(List<SearchResultEntity> searchResultEntities) {
                List<Object> strangelist=new ArrayList<>();
                strangelist.addAll(searchResultEntities);
                return strangelist;
            }
        });
    }

}
