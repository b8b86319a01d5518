/*
 * Lists the hotels stored through HotelDao, or shows a no-data panel when Utils.HaveFavHotel
 * reports none. onCreate sets the layout, registers the activity with ExitApplication, builds the
 * screen and logs an analytics event. onResume calls initView again, so the list is re-read from
 * the database every time the screen comes back to the foreground. Both the title-bar back view
 * and the hardware Back key finish the activity with the exit animation.
 */
package com.belrador.dorvezo.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.adapter.HotelFavAdapter;
import com.belrador.dorvezo.db.HotelDao;
import com.belrador.dorvezo.entity.HotelEntity;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.ExitApplication;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.Utils;

import java.util.ArrayList;

public class HotelFavActivity extends BaseActivity {

	private View back;

	private ListView listView;

	private HotelFavAdapter adapter;

	private ArrayList<HotelEntity> hotelEntities;

	Button hotel_fav_del_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel_fav);

		// Screen metrics are initialized here only while Utils.screenWidth is still 0.
		if (Utils.screenWidth == 0)
			DensityUtil.InitMetricWith(getWindowManager());
		ExitApplication.getInstance().addActivity(this);

		initView();
		MobclickAgent.onEvent(HotelFavActivity.this,
				"FavHotel");
	}

	private void initView() {

		LinearLayout nodataLayout = (LinearLayout) findViewById(R.id.hotel_fav_nodata);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.hotel_fav_list_ll);

		hotel_fav_del_btn= (Button) findViewById(R.id.hotel_fav_del_btn);
		// The delete button is hidden again on every rebuild, before it is passed to the adapter.
		hotel_fav_del_btn.setVisibility(View.GONE);
		InitData();

		// Panel visibility comes from Utils.HaveFavHotel, while the list is filled only when the
		// DAO returned at least one hotel; these are two separate checks.
		boolean hasFavHotel = Utils.HaveFavHotel(this);

		if (hasFavHotel) {
			nodataLayout.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
		} else {
			nodataLayout.setVisibility(View.VISIBLE);
			layout.setVisibility(View.GONE);
		}


		if (hotelEntities.size() > 0) {
			listView = (ListView) findViewById(R.id.hotel_fav_list);
			adapter = new HotelFavAdapter(this, this, Utils.gpsLatitude,
					Utils.gpsLongtitude, listView,hotel_fav_del_btn);
			adapter.entitys = hotelEntities;

			listView.setAdapter(adapter);
		}
		back = findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}
		});

	}

	private void InitData() {
		// The DAO is opened, read and closed within this call, so hotelEntities is a fresh
		// snapshot on each initView.
		HotelDao dao = new HotelDao(this);

		hotelEntities = dao.getHotels();

		dao.close();
		String hotelIds = "";

		for (HotelEntity hotelEntity : hotelEntities) {
			hotelIds += hotelEntity.hotelID + ",";
		}

	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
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

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initView();
	}
}
