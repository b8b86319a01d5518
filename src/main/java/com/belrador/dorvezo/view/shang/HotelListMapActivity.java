/*
 * Shows a list of hotels as markers on an AMap map, using a hotel list and search parameters from
 * the Intent extras "hotelsInfo" and "param". onCreate wires the buttons and a camera listener,
 * then initMap draws one marker per hotel and moves the camera first to the hotels' average
 * position and then to their bounds. The camera listener switches marker labels and the search
 * button on or off at zoom 10. The search button queries hotels inside the visible region,
 * replaces hotelMapInfoList and redraws the markers without moving the camera. The MapView
 * lifecycle calls are forwarded from the activity's own.
 */
package com.belrador.dorvezo.view.shang;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.VisibleRegion;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.api.HotelAPI;
import com.belrador.dorvezo.api.ProgressSubscriber;
import com.belrador.dorvezo.entity.HotelListResultEntity;
import com.belrador.dorvezo.entity.HotelMapInfo;
import com.belrador.dorvezo.entity.SearchInterestHotelResultEntity;
import com.belrador.dorvezo.utils.D;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.utils.ViewUtil;
import com.belrador.dorvezo.view.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 地图显示的酒店列表
 */
public class HotelListMapActivity extends BaseActivity implements AMap.OnMarkerClickListener, View.OnClickListener {

    // 地图定位后的中心点的缩放比例
    private static final float ZOOM_AFTER_LOCATE = 10f;
    // 可以显示酒店的名称的Zoom界限。
    private static final float ZOOM_MARKER_NAME_LINE = 10f;

    MapView mapView;
    TextView textViewDescription;
    View viewBack, viewPageBack, viewSearch, viewZoomIn, viewZoomOut;

    /**
     * Hotels currently drawn; replaced as a whole by each successful search, and its size is the
     * count shown in the title.
     */
    ArrayList<HotelMapInfo> hotelMapInfoList;

    // 搜索参数
    HashMap<String, Object> paramsMap = new HashMap<>();

    // 返回地图中心点的更新对象
    CameraUpdate position;

    //标记酒店的名称是否可见。是可以通过地图的缩放动态调整的。
    boolean isMarkerShowingName = true;

    /**
     * Holds one marker per entry of hotelMapInfoList, each carrying its HotelMapInfo as the marker
     * object, which setMarkerNameVisible and onMarkerClick cast back.
     */
    List<Marker> markerList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_list_map);

        mapView = (MapView) findViewById(R.id.mapView);
        textViewDescription = (TextView) findViewById(R.id.textViewDescription);

        viewBack = findViewById(R.id.viewBack);
        viewPageBack = findViewById(R.id.viewPageBack);
        viewSearch = findViewById(R.id.viewSearch);
        viewZoomIn = findViewById(R.id.viewZoomIn);
        viewZoomOut = findViewById(R.id.viewZoomOut);

        viewBack.setOnClickListener(this);
        viewPageBack.setOnClickListener(this);
        viewSearch.setOnClickListener(this);
        viewZoomIn.setOnClickListener(this);
        viewZoomOut.setOnClickListener(this);

        // 隐藏缩放和回到中心的按钮
        viewZoomOut.setVisibility(View.GONE);
        viewZoomIn.setVisibility(View.GONE);
        // This class never makes these three views visible again, so the back-to-center and zoom
        // handlers in onClick are reached only if the layout or another caller shows them.
        viewBack.setVisibility(View.GONE);

        // 显示地图
        mapView.onCreate(savedInstanceState);

        // 隐藏缩放组件
        mapView.getMap().getUiSettings().setZoomControlsEnabled(false);

        // 点击Marker的事件
        mapView.getMap().setOnMarkerClickListener(this);

        // 地图移动完成的Callback
        mapView.getMap().setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                D.d("Zoom:" + cameraPosition.zoom);

                // Both checks use the same line of 10: at zoom 9.5 labels are turned off and
                // search hidden, at zoom 10.0 labels come back and search shows.
                boolean isMarkerInvisible = cameraPosition.zoom < ZOOM_MARKER_NAME_LINE;

                // The flag makes labels change only when the zoom crosses the line, since each
                // change rebuilds every marker icon.
                if (cameraPosition.zoom >= ZOOM_MARKER_NAME_LINE && !isMarkerShowingName) {
                    setMarkerNameVisible(true);
                } else if (isMarkerInvisible && isMarkerShowingName) {
                    setMarkerNameVisible(false);
                }

                // 如果需要改变Search按钮的可见性。
                if (viewSearch.isShown() == isMarkerInvisible) {
                    setTitleShowCountOrTip(isMarkerInvisible);
                    viewSearch.setVisibility(isMarkerInvisible ? View.GONE : View.VISIBLE);
                }
            }
        });

        hotelMapInfoList = (ArrayList<HotelMapInfo>) getIntent().getSerializableExtra("hotelsInfo");
        HashMap<String, Object> searchParams = (HashMap<String, Object>) getIntent().getSerializableExtra("param");
        if (searchParams != null) {
            // Copied into this activity's own map, so the keys doSearch adds do not go into the
            // map taken from the Intent.
            paramsMap.putAll(searchParams);
        }

        // A null or empty hotel list makes initMap return false, so the screen shows a toast and
        // closes at once.
        if (!initMap(true)) {
            D.toast("没有找到酒店");
            onBackPressed();
        }
    }

    private void setMarkerNameVisible(boolean isVisible) {

        // Stored before the null check so the camera listener sees the requested state even with
        // no markers.
        isMarkerShowingName = isVisible;

        if (markerList == null) return;

        for (Marker marker : markerList) {
            // Labelled icons are drawn from the hotel name by ViewUtil; unlabelled ones use the
            // default pin with hue 240, a blue.
            marker.setIcon(isVisible ?
                    BitmapDescriptorFactory.fromBitmap(ViewUtil.getViewBitmap(ViewUtil.getView(getLayoutInflater(), ((HotelMapInfo) marker.getObject()).getName())))
                    : BitmapDescriptorFactory.defaultMarker(240.0F)
            );
        }

    }

    // 显示酒店地图
    private boolean initMap(boolean isNeedLocate) {

        // Checked before clearing, so an empty result leaves the markers already on the map in
        // place.
        if (Utils.isEmpty(hotelMapInfoList)) return false;

        // clear removes every marker from the map, and markerList is emptied to stay in step with
        // it.
        mapView.getMap().clear();

        if (markerList == null) {
            markerList = new ArrayList<>();
        } else {
            markerList.clear();
        }

        for (HotelMapInfo info : hotelMapInfoList) {
            // Markers are always created with the labelled icon, whatever isMarkerShowingName
            // holds.
            MarkerOptions markerOption = new MarkerOptions()
                    .position(new LatLng(info.getLat(), info.getLon()))
                    .icon(BitmapDescriptorFactory.fromBitmap(ViewUtil.getViewBitmap(ViewUtil.getView(getLayoutInflater(), info.getName()))));
            Marker marker = mapView.getMap().addMarker(markerOption);
            marker.setObject(info);
            markerList.add(marker);
        }

        setTitleShowCountOrTip(false);

        // The search path passes false so the camera stays where the user has moved it.
        if (!isNeedLocate) return true;

        // 得到中心位置，并进行地图定位
        final LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (HotelMapInfo info : hotelMapInfoList) {
            // Only hotels with a positive latitude go into the bounds, while getCenterPosition
            // still averages every hotel.
            if (info.getLat() > 0)
                builder.include(new LatLng(info.getLat(), info.getLon()));
        }

        LatLng centerPos = getCenterPosition(hotelMapInfoList);
        // Two steps: animate to the average point at zoom 10, then on finish build bounds with 10
        // px padding, keep them as the back-to-center target and animate to them. If the first
        // animation is cancelled, position stays unset.
        mapView.getMap().animateCamera(
                CameraUpdateFactory.newCameraPosition(
                        new CameraPosition(centerPos, ZOOM_AFTER_LOCATE, 0, 0)),

                new AMap.CancelableCallback() {
                    @Override
                    public void onFinish() {
                        position = CameraUpdateFactory.newLatLngBounds(builder.build(), 10);
                        backToCenter();
                    }

                    @Override
                    public void onCancel() {

                    }
                }
        );

        return true;
    }

    /**
     * Shows either the zoom-in tip on a translucent yellow (alpha 0xcc) background or the hotel
     * count on translucent white; with 3 hotels the text becomes "当前显示3家酒店".
     */
    private void setTitleShowCountOrTip(boolean isShowTip) {
        if (isShowTip) {
            textViewDescription.setText("当前范围过大，请放大地图查询");
            textViewDescription.setBackgroundColor(0xccffff00);
        } else {
            textViewDescription.setText("当前显示".concat(String.valueOf(hotelMapInfoList.size())).concat("家酒店"));
            textViewDescription.setBackgroundColor(0xccffffff);
        }
    }

    /**
     * 回到中心
     */
    protected void backToCenter() {
        // position is null until the first locate animation finishes or a search succeeds.
        if (position == null) return;

        mapView.getMap().animateCamera(position, 1000, null);
    }

    /**
     * 在当前范围内进行搜索
     */
    private void doSearch() {

        if (paramsMap == null) return;

        // 从第一条开始搜索
        paramsMap.put("start", 0 + "");

        // 获得当前界面的可见区域
        VisibleRegion mapScreen = mapView.getMap().getProjection().getVisibleRegion();
        // farLeft and farRight are the top corners of the screen, nearLeft and nearRight the
        // bottom ones; the same keys are overwritten on every search.
        paramsMap.put("Top_Left_Lat", String.valueOf(mapScreen.farLeft.latitude));
        paramsMap.put("Top_Left_Lng", String.valueOf(mapScreen.farLeft.longitude));
        paramsMap.put("Top_Right_Lat", String.valueOf(mapScreen.farRight.latitude));
        paramsMap.put("Top_Right_Lng", String.valueOf(mapScreen.farRight.longitude));
        paramsMap.put("Bottom_Left_Lat", String.valueOf(mapScreen.nearLeft.latitude));
        paramsMap.put("Bottom_Left_Lng", String.valueOf(mapScreen.nearLeft.longitude));
        paramsMap.put("Bottom_Right_Lat", String.valueOf(mapScreen.nearRight.latitude));
        paramsMap.put("Bottom_Right_Lng", String.valueOf(mapScreen.nearRight.longitude));

        ProgressSubscriber<ArrayList<HotelMapInfo>> subscriber = new ProgressSubscriber<ArrayList<HotelMapInfo>>() {
            @Override
            public void onNext(ArrayList<HotelMapInfo> result) {
                // The list is replaced before redrawing; an empty result gives the failure toast
                // while the old markers stay drawn.
                hotelMapInfoList = result;
                boolean isSuc = initMap(false);
                if (!isSuc) {
                    D.toast("获取数据失败");
                } else {
                    // After a successful search the current camera becomes the back-to-center
                    // target instead of the initial bounds.
                    position = CameraUpdateFactory.newCameraPosition(
                            mapView.getMap().getCameraPosition()
                    );
                }
            }

            @Override
            public void onException(Throwable e) {

            }
        };
        subscriptionList.add(subscriber);

        HotelAPI.getInstance().getService().getHotelList(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .map(new Func1<SearchInterestHotelResultEntity, ArrayList<HotelMapInfo>>() {
                    @Override
                    public ArrayList<HotelMapInfo> call(SearchInterestHotelResultEntity searchInterestHotelResultEntity) {
                        ArrayList<HotelMapInfo> list = new ArrayList<HotelMapInfo>();
                        for (HotelListResultEntity entity : searchInterestHotelResultEntity.Result20) {
                            list.add(HotelMapInfo.newInstance(entity.ShortName, entity.Id, entity.GLat, entity.GLon));
                        }
                        return list;
                    }
                })
                .subscribe(subscriber);
    }

    @Override
    public void onClick(View v) {

        if (v == viewPageBack) {

            onBackPressed();

        } else if (v == viewSearch) {

            // Repeats the zoom line here because the button can be pressed before the camera
            // listener hides it.
            if (mapView.getMap().getCameraPosition().zoom < ZOOM_MARKER_NAME_LINE) {
                D.toast("当前范围过大，请放大地图查询");
                return;
            }

            doSearch();

        } else if (v == viewBack) {

            backToCenter();

        } else if (v == viewZoomOut) {

            mapView.getMap().animateCamera(CameraUpdateFactory.zoomOut());

        } else if (v == viewZoomIn) {

            mapView.getMap().animateCamera(CameraUpdateFactory.zoomIn());

        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        if (marker.getObject() instanceof HotelMapInfo) {
            Utils.go.gotoHotelDetailActivity(HotelListMapActivity.this, ((HotelMapInfo) marker.getObject()).getId(), 0);
        }

        // Returning false lets the map also run its default marker-click handling after the detail
        // screen is opened.
        return false;
    }

    /**
     * 求一组经纬度的中心点
     */
    private LatLng getCenterPosition(ArrayList<HotelMapInfo> infoArrayList) {
        // An empty or null list gives (0, 0), though initMap only calls this with a non-empty
        // list.
        if (infoArrayList == null || infoArrayList.size() == 0) return new LatLng(0, 0);

        // 获得中心点
        double latSum = 0.0;
        double lonSum = 0.0;
        for (HotelMapInfo info : infoArrayList) {
            latSum += info.getLat();
            lonSum += info.getLon();
        }

        // Plain arithmetic mean: hotels at (30, 120) and (32, 122) give a center of (31, 121).
        return new LatLng(latSum / (double) infoArrayList.size(),
                lonSum / (double) infoArrayList.size());
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // This overload passes nothing to the map; the single-Bundle overload below is the one
        // that saves MapView state.
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }
}
