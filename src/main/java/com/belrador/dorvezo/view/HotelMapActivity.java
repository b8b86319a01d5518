/*
 * Shows one hotel on an AMap view with a marker labeled by its name, plus its address, an optional
 * description and optional arrival/departure items, all read from the launching Intent. onCreate
 * reads the extras, wires the views in findView, picks a navigation app in initMapType and sets up
 * the map in initMap before adding the marker, because each step uses fields filled by the
 * previous one. The navigate button starts a route from the stored GPS position to the hotel in
 * the chosen app. The activity forwards its lifecycle callbacks to the MapView.
 */
package com.belrador.dorvezo.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.umeng.analytics.MobclickAgent;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.entity.HotelDetailInfoBlock;
import com.belrador.dorvezo.entity.HotelDetailInfoBlockItem;
import com.belrador.dorvezo.utils.GPS;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.PositionUtil;
import com.belrador.dorvezo.utils.Utils;

import java.net.URISyntaxException;
import java.util.List;

public class HotelMapActivity extends BaseActivity
        implements AMap.OnMarkerClickListener, AMap.OnMapLoadedListener {


    private MapView mapView;
    private AMap aMap;
    private TextView title;
    private LinearLayout back;
    private TextView navigateBar;
    /**
     * Hotel coordinates stay as the raw Intent strings; addMarker parses them, and the navigation
     * URIs embed them unconverted.
     */
    private String latitude;
    private String longitude;
    private String name;
    private int hotelid;

    private LinearLayout layoutArrived;
    private LinearLayout layoutDescription;
    private LinearLayout layoutAddress;
    private TextView textViewAddress;
    private TextView textViewDescription;
    private HotelDetailInfoBlock arrivalAndDepartureInfo;
    private String address;
    private ScrollView scrollView;
    /**
     * Navigation target key, set by initMapType to "gaode", "baidu", "google" or ""; the navigate
     * click handler branches on it.
     */
    private String map = "google";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotel_map);

        mapView = (MapView) findViewById(R.id.index_map);
        // The MapView must receive onCreate with the saved state before getMap is used; the other
        // lifecycle calls are forwarded further down.
        mapView.onCreate(savedInstanceState);
        scrollView = (ScrollView) findViewById(R.id.scrollview1);
        Intent intent = getIntent();
        latitude = intent.getStringExtra("latitude");
        longitude = intent.getStringExtra("longitude");
        name = intent.getStringExtra("name");
        hotelid = intent.getIntExtra("hotelid", 0);
        Object tempObj = intent.getSerializableExtra("ArrivalAndDeparture");

        // The block is kept only if the extra really is a HotelDetailInfoBlock; any other value or
        // a missing extra leaves the field null, which hides layoutArrived below.
        if (tempObj instanceof HotelDetailInfoBlock) {
            arrivalAndDepartureInfo = (HotelDetailInfoBlock) tempObj;
        }
        address = intent.getStringExtra("Address");

        // findView must run before the setText calls below because it assigns textViewAddress,
        // textViewDescription and the section layouts.
        findView();
        initMapType();
        initMap();
        textViewAddress.setText(address);

        String description = intent.getStringExtra("Description");
        // A null or empty description hides the whole description section.
        if ((description == null) || (description.length() == 0)) {
            layoutDescription.setVisibility(View.GONE);
        } else {
            textViewDescription.setText(description);

        }
        if (arrivalAndDepartureInfo != null) {
            View arrivedView = getArrivedView();
            layoutArrived.addView(arrivedView);
        } else {
            layoutArrived.setVisibility(View.GONE);
        }

        // addMarker relies on initMap having set aMap and on name having been read for the marker
        // label.
        addMarker();
        MobclickAgent.onEvent(HotelMapActivity.this,
                "HDMap", hotelid + "");
    }

    private void initMapType() {
        // Packages are checked in the order of the if chain, and the first match wins: with both
        // the autonavi and Google packages installed, map becomes "gaode". With none of them
        // installed, map stays "" and the click handler uses the web URL.
        List<String> names = Utils.GetAllPackageName(this);

        map = "";
        if (names.contains("com.autonavi.minimap"))
            map = "gaode";
        else if (names.contains("com.baidu.BaiduMap"))
            map = "baidu";
        else if (names.contains("com.google.android.apps.maps"))
            map = "google";

        Utils.loadHistoryLocationInfo(this);
    }

    private void findView() {

        title = (TextView) findViewById(R.id.hotel_map_title_tv);
        title.setText(name);
        back = (LinearLayout) findViewById(R.id.hotel_map_back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                back();
            }
        });

        navigateBar = (TextView) findViewById(R.id.hotel_map_navigate);
        navigateBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The current position from Utils is converted to BD-09 for the baidu branch and
                // through gcj_To_Gps84 for the gaode branch; the google and web branch uses the
                // raw values. The hotel's own latitude and longitude go into every URI
                // unconverted.
                GPS gpsBd09 = PositionUtil.gcj02_To_Bd09(
                        Utils.gpsLatitude, Utils.gpsLongtitude);
                GPS gps84 = PositionUtil.gcj_To_Gps84(
                        Utils.gpsLatitude, Utils.gpsLongtitude);
                Intent intent = new Intent();

                // Both "google" and "" build the same web maps URL. Only "google" also binds the
                // intent to the Maps app activity, so with "" the URL goes to whatever app handles
                // http links.
                if (map == "google" || map == "") {
                    intent = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://ditu.google.cn/maps"
                                    + "?f="
                                    + "d"
                                    + "&source=s_d"
                                    + "&saddr="
                                    + Utils.gpsLatitude
                                    + ","
                                    + Utils.gpsLongtitude
                                    + "&daddr="
                                    + latitude
                                    + ","
                                    + longitude
                                    + "&hl=" + "zh"));
                    if (map == "google") {
                        intent.addFlags(0);
                        intent.setClassName("com.google.android.apps.maps",
                                "com.google.android.maps.MapsActivity");
                    }
                } else if (map == "gaode") {
                    intent = new Intent(
                            android.content.Intent.ACTION_VIEW,
                            Uri.parse("androidamap://route?sourceApplication=ExampleApp&slat="
                                    + gps84.getWgLat()
                                    + "&slon="
                                    + gps84.getWgLon()
                                    + "&sname="
                                    + "我的位置"
                                    + "&dlat="
                                    + latitude
                                    + "&dlon="
                                    + longitude
                                    + "&dname="
                                    + name
                                    + "&dev=0&m=0&t=2&showType=1"));
                    // setPackage restricts the route intent to the app detected in initMapType.
                    intent.setPackage("com.autonavi.minimap");
                }
                //百度使用BD09坐标
                else if (map == "baidu") {
                    // Intent.getIntent parses an intent: URI string. On URISyntaxException the
                    // trace is printed, and the plain Intent created above is the one started.
                    try {
                        intent = Intent
                                .getIntent("intent://map/direction?origin=latlng:"
                                        + gpsBd09.getWgLat()
                                        + ","
                                        + gpsBd09.getWgLon()
                                        + "|name:我的位置"
                                        + // 终点
                                        "&destination=latlng:"
                                        + latitude
                                        + ","
                                        + longitude
                                        + "|name:"
                                        + name
                                        +
                                        "&mode=driving&origin_region="
                                        + Utils.city
                                        +

                                        "&src=ExampleCo|ExampleApp#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                }

                startActivity(intent);
            }
        });
        textViewDescription = (TextView) findViewById(R.id.textViewDescription);
        textViewAddress = (TextView) findViewById(R.id.textViewAddress);
        layoutArrived = (LinearLayout) findViewById(R.id.layoutArrived);
        layoutDescription = (LinearLayout) findViewById(R.id.layoutDescription);
        layoutAddress = (LinearLayout) findViewById(R.id.layoutAddress);
    }

    /**
     * 初始化AMap对象
     */
    private void initMap() {
        // The listeners are attached only on the first call, while aMap is still null.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.setOnMapLoadedListener(this);
            aMap.setOnMarkerClickListener(this);
        }
        // Posting defers the check until the MapView has been measured. If it is shorter than two
        // thirds of Utils.screenHeight it is stretched to that height; for example, a 1920 px
        // screen gives a minimum height of 1280.
        mapView.post(new Runnable() {
            @Override
            public void run() {
                int maxHeight = Utils.screenHeight * 2 / 3;
                if (mapView.getMeasuredHeight() < maxHeight) {
                    ViewGroup.LayoutParams layoutParams = mapView.getLayoutParams();
                    layoutParams.height = maxHeight;
                    mapView.setLayoutParams(layoutParams);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onMapLoaded() {
    }

    private void addMarker() {
        // A null coordinate extra becomes the text "null" through String.valueOf, and
        // Double.valueOf then throws NumberFormatException.
        LatLng curPostion = new LatLng(Double.valueOf(String.valueOf(latitude)).doubleValue(), Double.valueOf(String.valueOf(longitude)).doubleValue());
        MarkerOptions markerOption = new MarkerOptions().position(curPostion).title("")
                .icon(BitmapDescriptorFactory.fromBitmap(getViewBitmap(getView(name))))
                .perspective(true)
                .draggable(true);
        aMap.addMarker(markerOption);
        // The camera targets the hotel at zoom 15 with tilt and bearing 0, animated over 1000 ms
        // by changeCamera.
        CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition(curPostion, 15, 0, 0));
        changeCamera(update, null);
    }

    private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
        aMap.animateCamera(update, 1000, callback);
    }

    public View getView(String name) {
        View view = getLayoutInflater().inflate(
                R.layout.index_map_marker, null);
        TextView marketTitleTv = (TextView) view
                .findViewById(R.id.index_map_marker_title_tv);
        marketTitleTv.setText(name);
        return view;

    }

    /**
     * Measuring with UNSPECIFIED specs gives the detached view its natural size, and layout
     * applies that size. Only then does the drawing cache hold a bitmap of the right dimensions.
     */
    public static Bitmap getViewBitmap(View addViewContent) {

        addViewContent.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        addViewContent.layout(0, 0, addViewContent.getMeasuredWidth(),
                addViewContent.getMeasuredHeight());

        addViewContent.buildDrawingCache();
        return addViewContent.getDrawingCache();
    }

    @Override
    public boolean onMarkerClick(Marker arg0) {

        // Returning false leaves marker click handling to the map SDK's default behavior.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Back key is consumed and routed through back(), so it gets the same exit animation
        // as the title-bar button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void back() {
        finish();
        MyUtils.animExit(this);
    }


    /**
     * Builds the arrival/departure card with the title shown and the description hidden. It adds
     * one inflated item row per entry in Items, each showing that entry's content text.
     */
    private View getArrivedView() {
        View arrivedView = LayoutInflater.from(this).inflate(R.layout.hotel_detail_info_block, null);
        arrivedView.findViewById(R.id.hotel_detail_info_block_title).setVisibility(View.VISIBLE);
        arrivedView.findViewById(R.id.hotel_detail_info_block_description).setVisibility(View.GONE);
        LinearLayout itemLayout = (LinearLayout) arrivedView.findViewById(R.id.hotel_detail_info_block_item_layout);
        if (arrivalAndDepartureInfo == null) {
            return null;
        }
        for (HotelDetailInfoBlockItem item : arrivalAndDepartureInfo.Items) {
            View view = LayoutInflater.from(this).inflate(R.layout.hotel_detail_info_block_item, null);
            TextView textView = (TextView) view.findViewById(R.id.hotel_detail_info_block_itemtext);
            textView.setText(item.content);
            itemLayout.addView(view);
        }
        return arrivedView;
    }
}
