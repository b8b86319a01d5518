/*
 * Base search screen: onCreate runs a fixed sequence of overridable hooks, and subclasses
 * customise the layout, adapter, extra values and search behaviour by overriding them. The
 * activity is registered on the default EventBus for its whole life. A location event updates the
 * GPS city label, and a history-changed event sets a flag that onResume clears. A search first
 * builds a parameter map in genSearchParams, then doSearchInBackground turns the API's
 * SearchResultEntity list into a plain List<Object>. A clicked SearchResultEntity is converted to
 * a CityEntity by getCityEntityFrom and passed to gotoCity.
 */
package com.belrador.dorvezo.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.adapter.CommonSearchResultListAdapter;
import com.belrador.dorvezo.api.HotelAPI;
import com.belrador.dorvezo.entity.AroundCitiesEntity;
import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.entity.CityEntity;
import com.belrador.dorvezo.entity.SearchResultEntity;
import com.belrador.dorvezo.entity.SimpleCityInfo;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.SecurityUtil;
import com.belrador.dorvezo.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

public class NewSearchActivity extends BaseActivity {
    List<CityEntity> historyList;
    private LinearLayout back;
    private LinearLayout layoutCities;
    CommonSearchResultListAdapter searchResultAdapter;
    TextView textViewLabelSearchResult;
    MySearchView searchview;
    private NestedScrollView nestedScrollView;
    ArrayList<CityEntity> CityList;
    private TextView gps_city_select_item_name;
    /**
     * Set by LocalHistoryChangedEvent and reset in onResume, so several history changes while the
     * screen is hidden collapse into one pending refresh.
     */
    boolean needRefreshHistory = false;
    // 从H5界面进入本界面的标识
    boolean isFromWebViewPage = false;

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // 注册EventBus
        EventBus.getDefault().register(this);
        // The layout comes from a hook, so a subclass can swap in its own layout while keeping the
        // same init order.
        setContentView(getLayoutResID());
        setTranslucentStatus(this);
        // Views must be looked up before the adapter, extra-value and post-init hooks run, because
        // those hooks may use the fields set here.
        initView();
        initAdapter();
        initExtraValue();
        doAfterInit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 关闭EventBus
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void back() {
        // RESULT_OK is set before finish so the calling screen receives it; the keyboard is hidden
        // while the window still exists, and the exit animation is applied after finish.
        setResult(Activity.RESULT_OK);
        Utils.hideSoftInput(this);
        finish();
        MyUtils.animExit(this);
    }

    private void loadCities47() {

    }

    protected void loadHistoryCitiesUI() {

    }

    /**
     * EventBus picks this handler by its parameter type. The label is checked for null because the
     * activity is registered before initView assigns it.
     */
    public void onEvent(BusCenter.LocationEvent event) {
        if (event != null && gps_city_select_item_name != null) {
            if (event.isLocationSuccess())
                gps_city_select_item_name.setText(Utils.city + "及周边");
            else
                gps_city_select_item_name.setText("定位失败");
        }
    }

    public void onEvent(BusCenter.LocalHistoryChangedEvent event) {
        // 标记需要重新加载历史记录
        this.needRefreshHistory = true;
    }

    public void gotoCity(@NonNull CityEntity cityEntity) {

    }

    protected void saveLocalHistory(@NonNull CityEntity cityEntity) {

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (needRefreshHistory) {
            needRefreshHistory = false;
        }
    }

    private void loadAreaWithCityEntity(String title, final List<CityEntity> items, boolean unShowLocateResult) {

    }

    private synchronized void loadArea(String title, List<SimpleCityInfo> listCityEntity, boolean isAround) {

    }

    /**
     * 把CityListBean转换为我们这个常用的CityList中的对象模型
     */
    private SimpleCityInfo getSimpleCityInfoFromCityListBean(AroundCitiesEntity.CityListBean item) {
        // The English name is set to an empty string instead of being copied from item; the other
        // fields are copied one to one.
        SimpleCityInfo city = new SimpleCityInfo();
        city.setDistrictId(item.getDistrictID());
        city.setName(item.getDistrictName());
        city.setEName("");
        city.setLat(item.getLat());
        city.setLon(item.getLon());
        city.setActionURL(item.getActionUrl());
        city.setIcon(item.getIcon());
        city.setGeoScopeType(item.getGeoScopeType());
        city.setType(item.getType());
        return city;
    }

    /**
     * 把CityEntity转换为我们这个常用的CityList中的对象模型
     */
    private SimpleCityInfo getSimpleCityInfoFromCityEntity(CityEntity cityEntity) {
        SimpleCityInfo city = new SimpleCityInfo();
        city.setDistrictId(cityEntity.ID);
        city.setName(cityEntity.getName());
        // CityEntity's pinyin becomes the English name, unlike the CityListBean converter, which
        // leaves it empty.
        city.setEName(cityEntity.pinyin);
        city.setLat(cityEntity.lat);
        city.setLon(cityEntity.lon);
        city.setActionURL(cityEntity.actionUrl);
        city.setIcon(cityEntity.icon);
        city.setGeoScopeType(cityEntity.GeoScopeType);
        city.setType(cityEntity.Type);
        return city;
    }

    /**
     * 从SearchResultEntity或者SimpleCityInfo中取出我们想要的城市实体对象
     *
     * @param entityIncludeCityInfo 里面至少包含了city以及name、id之类的东西
     * @return 其它类型时返回null
     */
    private CityEntity getCityEntityFrom(Object entityIncludeCityInfo) {
        // The two branches copy the same eight fields. Any other type, including null (where
        // instanceof is false), replaces the new object with null, so callers must check the type
        // first or handle null.
        CityEntity citySaveMe = new CityEntity();
        // 判定下哪种类型：如果是searchResultEntity
        if (entityIncludeCityInfo instanceof SearchResultEntity) {
            SearchResultEntity searchResultEntity = (SearchResultEntity) entityIncludeCityInfo;
            citySaveMe.setName(searchResultEntity.getName());
            citySaveMe.ID = searchResultEntity.getId();
            citySaveMe.actionUrl = searchResultEntity.getActionUrl();
            citySaveMe.icon = searchResultEntity.getIcon();
            citySaveMe.lat = searchResultEntity.getLat();
            citySaveMe.lon = searchResultEntity.getLon();
            citySaveMe.GeoScopeType = searchResultEntity.getGeoScopeType();
            citySaveMe.Type = searchResultEntity.getType();
        } else if (entityIncludeCityInfo instanceof SimpleCityInfo) {
            SimpleCityInfo simpleCityInfo = (SimpleCityInfo) entityIncludeCityInfo;
            citySaveMe.setName(simpleCityInfo.getName());
            citySaveMe.lat = simpleCityInfo.getLat();
            citySaveMe.lon = simpleCityInfo.getLon();
            citySaveMe.ID = simpleCityInfo.getDistrictId();
            citySaveMe.icon = simpleCityInfo.getIcon();
            citySaveMe.GeoScopeType = simpleCityInfo.getGeoScopeType();
            citySaveMe.actionUrl = simpleCityInfo.getActionURL();
            citySaveMe.Type = simpleCityInfo.getType();
        } else {
            citySaveMe = null;
        }
        return citySaveMe;
    }

    // ======== start for something to reuse by other classes ======== //

    protected int getLayoutResID() {
        return R.layout.activity_search_47;
    }

    protected void initAdapter() {
        // 留给子类对Adapter进行初始化操作
    }

    protected void initExtraValue() {
        // 留给子类对额外常量进行初始化操作
    }

    /**
     * Static so that other activities can reuse it. On API 21 and above the content is laid out
     * under the status bar and the bar is drawn transparent by the window. On API 19 and 20 only
     * the translucent-status flag is set, and below API 19 nothing changes.
     */
    public static void setTranslucentStatus(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            // LAYOUT_STABLE keeps the content insets fixed when system bars show or hide, and
            // LAYOUT_FULLSCREEN lets the content extend behind the status bar.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            // 由窗口绘制系统栏背景，并把状态栏设为透明
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            int flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            // The flag is ORed into the existing window attributes and written back with
            // setAttributes, so flags that are already set stay in place.
            attributes.flags |= flagTranslucentStatus;
            window.setAttributes(attributes);
        }
    }

    protected void initView() {
        // 初始化各个控件
        layoutCities = (LinearLayout) findViewById(R.id.layoutCities);
        nestedScrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);
        searchview = (MySearchView) findViewById(R.id.mySearchView1);
        textViewLabelSearchResult = (TextView) findViewById(R.id.textViewLabelSearchResult);
        gps_city_select_item_name = (TextView) findViewById(R.id.gps_city_select_item_name);
    }

    @NonNull
    protected String getSearchViewHint() {
        // The city-only hint when opened from the web page matches genSearchParams, which sends
        // "0" for the hotel, food and play counts in that mode.
        return isFromWebViewPage ? "搜索城市" : "搜索酒店、美食、玩乐";
    }

    protected ListView getListView() {
        // Returns null here; a subclass that shows a result list overrides this.
        return null;
    }

    /**
     * 搜索结果列表的点击事件，子类可以重写
     */
    protected void onSearchResultClick(Object entity, int position) {
        // Only SearchResultEntity items navigate, so getCityEntityFrom never returns null on this
        // path; clicks on other types do nothing unless a subclass overrides this method.
        if (entity instanceof SearchResultEntity) {
            CityEntity city = getCityEntityFrom(entity);
            gotoCity(city);
        }
    }

    protected void doAfterInit() {
    }

    protected EditText getSearchViewEditText() {
        return searchview.getEditText();
    }

    /**
     * 根据传入的关键字，生成搜索请求的参数
     *
     * @param searchKey 搜索关键字
     */
    protected Map<String, String> genSearchParams(String searchKey) {
        Map<String, String> requestBody = new HashMap<>();
        requestBody.put("keyword", searchKey);
        // In web-page mode the hotel, food and play counts become "0" while citycount stays "-1".
        // For example, "abc" from the web page is sent as keyword=abc, hotelcount=0, citycount=-1,
        // foodcount=0, playcount=-1 becomes 0, needHighlight=1.
        requestBody.put("hotelcount", isFromWebViewPage ? "0" : "-1");
        requestBody.put("citycount", "-1");
        requestBody.put("foodcount", isFromWebViewPage ? "0" : "-1");
        requestBody.put("playcount", isFromWebViewPage ? "0" : "-1");
        requestBody.put("needHighlight", "1");
        // The launching intent is passed along so the security helper can add its parameters to
        // the same map after the fixed keys.
        SecurityUtil.addDynamicParams(requestBody, getIntent());
        return requestBody;
    }

    protected Observable<List<Object>> doSearchInBackground(Map<String, String> requestBody) {
        return HotelAPI.getInstance().getService().searchCityAndHotel(requestBody)
                .map(new Func1<List<SearchResultEntity>, List<Object>>() {
                    @Override
                    public List<Object> call(List<SearchResultEntity> searchResultEntities) {
                        // The results are copied into a List<Object> so that overriding subclasses
                        // can return mixed item types through the same Observable signature.
                        List<Object> strangelist = new ArrayList<>();
                        strangelist.addAll(searchResultEntities);
                        return strangelist;
                    }
                });
    }

    protected void onNewSearchResult(List<Object> mSearchResultList) {
        // 作为一个接口，留给子类使用。
    }

    /**
     * 这是说，我这个类是否是com.belrador.dorvezo.view.NewSearchActivity
     */
    protected boolean isThisHomeOrFound() {
        // Returns true here; subclasses that reuse these hooks can override it to tell themselves
        // apart from this class.
        return true;
    }

    // ======== end for something to reuse by other classes ======== //
}
