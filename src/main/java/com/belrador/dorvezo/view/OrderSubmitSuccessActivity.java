/*
 * Shows the confirmation screen after a package order is submitted. onCreate reads the order
 * details and a serialized package entity from the launching intent. findView then binds the
 * layout's views, and initData fills them, sorting each package item into either a detail list or
 * a notice list. An analytics event keyed by the package ID is logged last. Both the hardware back
 * key and the on-screen back button go through back(), which finishes the screen and plays an exit
 * animation.
 */
package com.belrador.dorvezo.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.entity.PItemEntity;
import com.belrador.dorvezo.entity.PackageInfoEntity;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.UIHelper;
import com.belrador.dorvezo.utils.Utils;

import java.util.Date;

/**
 * 预定成功界面
 */

public class OrderSubmitSuccessActivity extends BaseActivity {
    private String HotelName;                //酒店名称
    private String OrderID;                  //订单号
    private int totalPrice;                  //总价
    private int roomCount;                   //房间数
    private Date CheckIn;                    //入住日期
    private Date CheckOut;                   //退房日期

    private PackageInfoEntity packageInfo;
    private int HotelID;
    private int PID;
    private String PCode;

    private TextView orderinfo_orderid;
    private TextView orderinfo_totalprice;
    private TextView orderinfo_hotelname;
    private TextView orderinfo_packagename;
    private TextView orderinfo_date;
    private TextView orderinfo_roomcount;
    private LinearLayout orderinfo_success_packagedetail;
    private LinearLayout orderinfo_success_packagenotice;
    private LinearLayout back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orderinfo_success);
        HotelName = getIntent().getStringExtra("HotelName");
        OrderID = getIntent().getStringExtra("OrderID");
        // When either extra is absent it defaults to 0, and the screen then shows "0".
        totalPrice = getIntent().getIntExtra("totalPrice",0);
        roomCount = getIntent().getIntExtra("roomCount",0);
        // Both dates arrive as strings and are parsed here, so initData can hand Date objects to
        // the range formatter.
        CheckIn=Utils.stringToDate(getIntent().getStringExtra("CheckIn"));
        CheckOut=Utils.stringToDate(getIntent().getStringExtra("CheckOut"));
        // The launching intent must carry this entity with packageBase set, because the next three
        // lines read from it directly.
        packageInfo=(PackageInfoEntity)getIntent().getSerializableExtra("PackageInfoEntity");
        HotelID=packageInfo.packageBase.HotelID;
        PID=packageInfo.packageBase.ID;
        PCode=packageInfo.packageBase.Code;
        // findView must run before initData, since initData writes into the views that findView
        // looks up.
        findView();
        initData();
        // PID+"" turns the package ID into the event's string value, so 42 becomes "42".
        MobclickAgent.onEvent(OrderSubmitSuccessActivity.this,"PackageOrderSuccess",PID+"");
    }
    private void findView() {
        orderinfo_orderid = (TextView) findViewById(R.id.orderinfo_orderid);
        orderinfo_totalprice = (TextView) findViewById(R.id.orderinfo_totalprice);
        orderinfo_hotelname = (TextView) findViewById(R.id.orderinfo_hotelname);
        orderinfo_packagename = (TextView) findViewById(R.id.orderinfo_packagename);
        orderinfo_date = (TextView) findViewById(R.id.orderinfo_date);
        orderinfo_roomcount = (TextView) findViewById(R.id.orderinfo_roomcount);
        orderinfo_success_packagedetail=(LinearLayout)findViewById(R.id.orderinfo_success_packagedetail);
        orderinfo_success_packagenotice=(LinearLayout)findViewById(R.id.orderinfo_success_packagenotice);
        back=(LinearLayout)findViewById(R.id.orderinfo_back);
        // The on-screen back button shares the exit path with the hardware back key.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }
    private void initData() {
        orderinfo_orderid.setText(OrderID);
        // Concatenating with "" passes a CharSequence. Calling setText(int) would instead look the
        // number up as a string resource ID.
        orderinfo_totalprice.setText(totalPrice+"");
        orderinfo_hotelname.setText(HotelName);
        orderinfo_packagename.setText(PCode);
        orderinfo_date.setText(UIHelper.formatDate2(CheckIn, CheckOut));
        orderinfo_roomcount.setText(roomCount + "");
        // Each item's Type is compared with enum ordinals. PackageItem items become plain text in
        // the detail list. Description items become notices in the default colour. Any other type
        // becomes a notice shown in red.
        for (PItemEntity item:packageInfo.Items){
            if (item.Type==Utils.PackageItemType.PackageItem.ordinal()){
                orderinfo_success_packagedetail.addView(GenItem(item.Description));
            }else if(item.Type==Utils.PackageItemType.Description.ordinal()){
                orderinfo_success_packagenotice.addView(GenNoticeItem(item.Description,false));
            }else{
                orderinfo_success_packagenotice.addView(GenNoticeItem(item.Description,true));
            }
        }
    }
    private TextView GenItem(String ProductNameString){
        TextView text = new TextView(this);
        // setTextSize(float) takes scaled pixels (sp), so this is 13sp.
        text.setTextSize(13);
        text.setText(ProductNameString);
        return text;
    }
    private View GenNoticeItem(String NoticeString,Boolean isRed){
        LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null root, the layout_ attributes on the item's root element are not applied.
        // addView then gives the item the parent LinearLayout's default layout params.
        View layout=inflater.inflate(R.layout.package_detail_item,null);
        TextView text=(TextView) layout.findViewById(R.id.package_detail_item_content);
        if(isRed){
            text.setTextColor(Color.RED);
        }
        text.setText(NoticeString);
        return layout;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key runs the same exit as the on-screen back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            // Returning true consumes the key, so the default back handling does not also run.
            return true;
        }
        // All keys other than back fall through to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    private void back(){
        finish();
        MyUtils.animExit(OrderSubmitSuccessActivity.this);
    }
}
