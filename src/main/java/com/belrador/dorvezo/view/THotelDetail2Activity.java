/*
 * Shows one hotel's detail page. onCreate reads the hotel id and interest id from the intent,
 * hides the scroll view and calls getData; the request's onNext stores the result in the shared
 * field detail and runs a fixed series of set*UI methods that fill, hide or expand each section.
 * Expandable sections (facilities, food, feature, address) build their content on first expansion,
 * once, guarded by has*ViewFirstSet flags, and later taps only flip visibility. onClick routes
 * taps to these toggles, review pages, favorite, share, call and comment flows, and most of them
 * read detail, so they expect a finished load. The map view's lifecycle is forwarded from
 * onResume, onPause and onDestroy, and the EventBus registration made in onCreate is undone in
 * onDestroy.
 */
package com.belrador.dorvezo.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.media.UMImage;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.adapter.HotelDetailRecommendHotelAdapter;
import com.belrador.dorvezo.api.CommentAPI;
import com.belrador.dorvezo.api.HotelAPI;
import com.belrador.dorvezo.api.ProgressSubscriber;
import com.belrador.dorvezo.core.AsyncImageLoader;
import com.belrador.dorvezo.db.HotelDao;
import com.belrador.dorvezo.entity.AddCollectEntity;
import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.entity.HotelDetailEntiy;
import com.belrador.dorvezo.entity.HotelDetailInfoBlock;
import com.belrador.dorvezo.entity.HotelDetailInfoBlockItem;
import com.belrador.dorvezo.entity.HotelEntity;
import com.belrador.dorvezo.entity.HotelSightEntity;
import com.belrador.dorvezo.entity.ReviewResultEntity;
import com.belrador.dorvezo.entity.DorvezoRequestParams;
import com.belrador.dorvezo.utils.AccountHelper;
import com.belrador.dorvezo.utils.CollectOrFavoriteUtil;
import com.belrador.dorvezo.utils.D;
import com.belrador.dorvezo.utils.ImagePickerUtil;
import com.belrador.dorvezo.utils.MyDialog;
import com.belrador.dorvezo.utils.MyDialogListener;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.ScrollViewExtend;
import com.belrador.dorvezo.utils.SecurityUtil;
import com.belrador.dorvezo.utils.UIHelper;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.utils.ViewUtil;
import com.belrador.dorvezo.utils.analytics.AnalyticsUtil;
import com.belrador.dorvezo.view.customview.HotelDetailSubTitleView;
import com.belrador.dorvezo.view.customview.ImageViewPager;
import com.belrador.dorvezo.view.customview.PagerSlidingTabStrip;
import com.belrador.dorvezo.view.shang.FragmentHotelDetailRoomPage;
import com.belrador.dorvezo.view.shang.SimpleFragmentActivity_;

import de.greenrobot.event.EventBus;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apmem.tools.layouts.FlowLayout;
import org.json.JSONException;
import org.json.JSONObject;

public class THotelDetail2Activity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Hotel data from the last successful getData response. It stays null until onNext runs, and
	 * nearly every section builder and click handler dereferences it.
	 */
	private HotelDetailEntiy detail;
	/**
	 * Hotel id string from the intent extra "id". It is sent as the request's "id", reported in
	 * analytics and parsed with Integer.valueOf by the favorite calls, so those calls need it to
	 * be numeric.
	 */
	private String id;
	/**
	 * Read with getIntExtra and a default of 0, so a missing "interest" extra sends interestid=0
	 * and passes "0" to the review and favorite screens.
	 */
	private Integer hotelInterestID;
	/**
	 * Copied from detail.GLat and detail.GLon only inside initMap, and read back by the navigate
	 * listener when it builds the directions URI.
	 */
	private String latitude, longitude;
	/**
	 * Each flag turns true the first time its section expands, so tags, comment views or the map
	 * are built once; later toggles only change visibility.
	 */
	private boolean hasFacilitiesViewFirstSet = false;
	private boolean hasFoodViewFirstSet = false;
	private boolean hasFeatureViewFirstSet = false;
	private boolean hasRoomViewFirstSet = false;
	private boolean hasEntertainmentViewFirstSet = false;
	private boolean hasMapViewFirstSet = false;

	/**
	 * Hidden in onCreate and made visible only in onNext, so the empty layout is never shown
	 * before data arrives.
	 */
	private ScrollViewExtend scrollView;

	/**
	 * The order matters: EventBus registration comes before any room-height event can arrive, the
	 * image loader exists before genSingleCommentView can use it, and initView must assign
	 * scrollView before it is hidden and before getData's callback shows it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		id = getIntent().getStringExtra("id");
		hotelInterestID = getIntent().getIntExtra("interest", 0);
		setContentView(R.layout.activity_hotel_detail);
		asyncImageLoader = new AsyncImageLoader();
		initView();
		// Stays hidden until onNext receives a non-null detail, so a failed request leaves only
		// the header and the failure toast.
		scrollView.setVisibility(View.GONE);
		getData(false);
		MobclickAgent.onEvent(this, "HotelDetail", "");
		findViewById(R.id.sufaceViewTemp).setVisibility(View.GONE);
	}


	private View layoutViewHeader;
	private ImageViewPager viewPagerImages;
	private TextView textViewHotelName, textViewSource, textViewReviewCount,
			textViewReview, textViewMoreReview, textViewMoreReviewFriends;
	private LinearLayout back;
	private View hotel_detail_fav, hotelDetailShare, hotelComment,
			layoutTitleFacilities, layoutMoreFacilities, layoutFacilities,
			layoutMoreRoom, layoutRoom, layoutRoomTitle, layoutFood,
			layoutMoreFood, layoutFoodTitle, layoutFeatureTitle,
			layoutMoreFeature, layoutFeature, layoutEntertainment,
			layoutEntertainmentTitle, layoutMoreEntertainment, layoutAddress,
			layoutMoreReviewFriends;

		private ImageView imageViewStar, iconTitleFacilities,
			iconBottomFacilities, iconTitleRoom, iconBottomRoom, iconTitleFood,
			iconBottomFood, iconTitleFeature, iconBottomFeature,
			iconTitleEntertainment, iconBottomEntertainment, iconTitleAddress,
			iconBottomAddress,image_fav;
	private PagerSlidingTabStrip viewPagerTabs;
	private ViewPager viewPagerRooms;
	private HotelDetailSubTitleView subTitleViewArrival;
	private HotelDetailSubTitleView subTitleViewAddress;
	private TextView textViewAddress;
	private LinearLayout layoutArrival;
	private GridView gridViewFacilities;
	private View lineBottomFacilities, lineBottomFood, lineBottomFeature,
			lineBottomRoom, lineBottomEntertainment;

	private FlowLayout layoutTagsFacilities;
	private FlowLayout layoutTagsFood;
	private FlowLayout layoutTagsFeature;
	private FlowLayout layoutTagsEntertainment;
	private ViewGroup layoutCommentUserAvatar;
	private ViewGroup layoutMapViewHtml;
	private ListView listViewPackage;
	private ViewGroup layoutSlightList;
	/**
	 * Created in onCreate and shared by every single-comment view that loads one picture.
	 */
	private AsyncImageLoader asyncImageLoader;
	/**
	 * Assigned in setRoomUI_V44; the posted page-selected runnable reads it later to reach the
	 * fragment of the selected page.
	 */
	private FragmentPagerAdapter roomAdapter;

	/**
	 * Created only on the first address expansion of a hotel outside China; loadHtmlMap does
	 * nothing while it is null.
	 */
	private HTML5WebView mapWebView;
	public void onEvent(
			BusCenter.OnHotelDetailRoomPageHeightMeasuredEvent event) {
		// Resizes the room pager to a measured page height only when the event's flag names the
		// room type on the current page; a null flag always resizes. It reads detail, so it relies
		// on events arriving only after the hotel data has loaded.
		if (event.getFlag() == null
				|| event.getFlag().equals(
						detail.RoomTypeData.get(
								viewPagerRooms.getCurrentItem()).Name)) {

			// The cast needs viewPagerRooms to sit inside a LinearLayout; only the height is
			// changed, and the width and weights stay as they are.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewPagerRooms
					.getLayoutParams();
			lp.height = event.getHeight();
			viewPagerRooms.setLayoutParams(lp);
		}
	}

	private ListView listViewAdvantage, listViewDisadvantage;
	private ListView listViewRecommendHotel;
	private View layoutRecommendHotel;
	private TextView hotel_info_tel;
	private TextView hotel_info_openyear;
	private LinearLayout hotel_info_tel_block;
	private LinearLayout hotel_info_openyear_block;

	private View viewNavigate, layoutMap;
	private View layoutSlight;
	/**
	 * Set once in initMap; the null check there keeps mapView.onCreate and the listeners from
	 * being applied twice.
	 */
	private AMap aMap;

	private TextView textViewRoomDorvezoComment;
	private TextView textViewFoodDorvezoComment;
	private TextView textViewFeatureDorvezoComment;
	private TextView textViewEntertainmentDorvezoComment;
	 private View lineReviewBottomFriends;
	 private View layoutAddressTitle;
	

	/**
	 * Binds every view field after setContentView and registers this activity as click listener
	 * for the favorite, share and comment buttons. Section title and arrow listeners are
	 * registered later, in the set*UI methods, only for sections that have data.
	 */
	@SuppressLint("NewApi")
	private void initView() {

		viewPagerImages = (ImageViewPager) findViewById(R.id.imageViewPager);

		back = (LinearLayout) findViewById(R.id.thotel_detail_back);
		// Both the on-screen back button and the hardware back key end in back(), so they finish
		// with the same exit animation.
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}
		});
		textViewHotelName = (TextView) findViewById(R.id.hotel_detail_title);
		hotel_detail_fav = findViewById(R.id.hotel_detail_fav);
		hotel_detail_fav.setOnClickListener(this);
		
		
		image_fav = (ImageView)findViewById(R.id.imageViewFav);
		
		hotelDetailShare = findViewById(R.id.hotel_detail_share);
		hotelDetailShare.setOnClickListener(this);

		hotelComment = findViewById(R.id.imageViewComment);
		hotelComment.setOnClickListener(this);

		listViewPackage = (ListView) findViewById(R.id.listViewPackage);

		imageViewStar = (ImageView) findViewById(R.id.imageViewStar);
		textViewSource = (TextView) findViewById(R.id.textViewSource);
		textViewReviewCount = (TextView) findViewById(R.id.textViewReviewCount);
		listViewAdvantage = (ListView) findViewById(R.id.listViewAdvantage);
		listViewDisadvantage = (ListView) findViewById(R.id.listViewDisadvantage);
		textViewReview = (TextView) findViewById(R.id.textViewReview);

		layoutFacilities = findViewById(R.id.layoutFacilities);
		gridViewFacilities = (GridView) findViewById(R.id.gridViewFacilities);
		layoutTitleFacilities = findViewById(R.id.layoutFacilitiesTitle);
		iconTitleFacilities = (ImageView) findViewById(R.id.imageViewIconTitleFacilities);
		iconBottomFacilities = (ImageView) findViewById(R.id.imageViewIconBottomFacilities);
		lineBottomFacilities = findViewById(R.id.lineBottomFacilities);
		layoutMoreFacilities = findViewById(R.id.layoutMoreFacilities);

		layoutTagsFacilities = (FlowLayout) findViewById(R.id.layoutTagsFacilities);
		layoutRoom = findViewById(R.id.layoutRoom);
		layoutRoomTitle = findViewById(R.id.layoutRoomTitle);
		layoutRoomList = (LinearLayout) findViewById(R.id.layoutRoomList);
		iconTitleRoom = (ImageView) findViewById(R.id.imageViewIconTitleRoom);
		textViewRoomDorvezoComment = (TextView) findViewById(R.id.textViewRoomDorvezoComment);
		iconBottomRoom = (ImageView) findViewById(R.id.imageViewIconBottomRoom);
		lineBottomRoom = findViewById(R.id.lineBottomRoom);
		layoutMoreRoom = findViewById(R.id.layoutMoreRoom);

		viewPagerTabs = (PagerSlidingTabStrip) findViewById(R.id.viewPagerTabs);
		viewPagerRooms = (ViewPager) findViewById(R.id.viewPagerRooms);

		layoutFood = findViewById(R.id.layoutFood);
		layoutFoodTitle = findViewById(R.id.layoutFoodTitle);
		layoutFoodList = (LinearLayout) findViewById(R.id.layoutFoodList);
		iconTitleFood = (ImageView) findViewById(R.id.imageViewIconTitleFood);
		textViewFoodDorvezoComment = (TextView) findViewById(R.id.textViewFoodDorvezoComment);
		iconBottomFood = (ImageView) findViewById(R.id.imageViewIconBottomFood);
		lineBottomFood = findViewById(R.id.lineBottomFood);
		layoutMoreFood = findViewById(R.id.layoutMoreFood);

		layoutTagsFood = (FlowLayout) findViewById(R.id.layoutTagsFood);

		layoutFeature = findViewById(R.id.layoutFeature);
		layoutFeatureTitle = findViewById(R.id.layoutFeatureTitle);
		layoutFeatureList = (LinearLayout) findViewById(R.id.layoutFeatureList);
		iconTitleFeature = (ImageView) findViewById(R.id.imageViewIconTitleFeature);
		textViewFeatureDorvezoComment = (TextView) findViewById(R.id.textViewFeatureDorvezoComment);
		iconBottomFeature = (ImageView) findViewById(R.id.imageViewIconBottomFeature);
		lineBottomFeature = findViewById(R.id.lineBottomFeature);
		layoutMoreFeature = findViewById(R.id.layoutMoreFeature);

		layoutTagsFeature = (FlowLayout) findViewById(R.id.layoutTagsFeature);

		layoutEntertainment = findViewById(R.id.layoutEntertainment);
		layoutEntertainmentTitle = findViewById(R.id.layoutEntertainmentTitle);
		layoutEntertainmentList = (LinearLayout) findViewById(R.id.layoutEntertainmentList);
		iconTitleEntertainment = (ImageView) findViewById(R.id.imageViewIconTitleEntertainment);
		textViewEntertainmentDorvezoComment = (TextView) findViewById(R.id.textViewEntertainmentDorvezoComment);
		iconBottomEntertainment = (ImageView) findViewById(R.id.imageViewIconBottomEntertainment);
		lineBottomEntertainment = findViewById(R.id.lineBottomEntertainment);
		layoutMoreEntertainment = findViewById(R.id.layoutMoreEntertainment);

		layoutTagsEntertainment = (FlowLayout) findViewById(R.id.layoutTagsEntertainment);

		layoutAddress = findViewById(R.id.layoutAddress);
		layoutAddressTitle = findViewById(R.id.layoutAddressTitle);
		iconTitleAddress = (ImageView) findViewById(R.id.imageViewIconTitleAddress);
		subTitleViewAddress = (HotelDetailSubTitleView) findViewById(R.id.layoutAddressSubTitleAddress);
		subTitleViewArrival = (HotelDetailSubTitleView) findViewById(R.id.layoutAddressSubTitleArrival);
		textViewAddress = (TextView) findViewById(R.id.textViewAddress);
		layoutArrival = (LinearLayout) findViewById(R.id.layoutViewArrival);
		layoutMap = findViewById(R.id.layoutMap);
		mapView = (MapView) findViewById(R.id.mapView);
		viewNavigate = findViewById(R.id.viewNavigate);
		iconBottomAddress = (ImageView) findViewById(R.id.imageViewIconBottomAddress);
		layoutMapViewHtml =  (ViewGroup)findViewById(R.id.layoutMapViewHtml);

		hotel_info_tel = (TextView) findViewById(R.id.hotel_info_tel);
		hotel_info_openyear = (TextView) findViewById(R.id.hotel_info_openyear);
		hotel_info_tel_block = (LinearLayout) findViewById(R.id.hotel_info_tel_block);
		hotel_info_openyear_block = (LinearLayout) findViewById(R.id.hotel_info_openyear_block);

		layoutRecommendHotel = findViewById(R.id.layoutRecommendHotel);
		listViewRecommendHotel = (ListView) findViewById(R.id.listViewRecommendHotel);
		layoutCommentUserAvatar = (ViewGroup) findViewById(R.id.layoutCommentUserAvatar);
		lineReviewBottomFriends = findViewById(R.id.lineReviewBottomFriends);
		layoutMoreReviewFriends = findViewById(R.id.layoutMoreReviewFriends);
		textViewMoreReviewFriends = (TextView) findViewById(R.id.textViewMoreReviewFriends);
		textViewMoreReview = (TextView) findViewById(R.id.textViewMoreReview);

		layoutSlight = (ViewGroup) findViewById(R.id.layoutSlight);
		layoutSlightList = (ViewGroup) findViewById(R.id.layoutSlightList);
		
		
		layoutViewHeader = findViewById(R.id.layoutViewHeader);
		scrollView = (ScrollViewExtend) findViewById(R.id.hotel_detail_scrollview);
		// Moves layoutViewHeader down as the page scrolls, so the header stays at the top of the
		// screen once the image pager and title have scrolled past.
		scrollView.setScrollViewListener(new ScrollViewExtend.ScrollViewListener() {
			
			@Override
			public void onScrollChanged(ScrollViewExtend scrollView, int x, int y, int oldX,
					int oldY) {
				// Any exception while reading heights is swallowed, which leaves the header's
				// translation as it was.
				try {
					// keep the header pinned once the images and title have scrolled past
					int headerSubHeight = viewPagerImages.getHeight()
							+ textViewHotelName.getHeight()
							+ 1;
					// setTranslationY needs API 11, so older devices skip pinning. For example,
					// images 400 px high and a title 60 px high give 461; at y = 500 the header is
					// shifted down 39 px, and at y = 300 it is reset to 0.
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
						if (y > headerSubHeight) {
							layoutViewHeader.setTranslationY(y - headerSubHeight);
						} else {
							layoutViewHeader.setTranslationY(0);
						}

					}
				} catch (Exception ex) {

				}
			}
		});

	}


	/**
	 * Filled by genMap from SecurityUtil.addDynamicParams. gotoHotelBookActivity reads its
	 * "checkin" and "checkout" entries, and it stays null until genMap has run.
	 */
	Map<String, String> paramsMap;

	/**
	 * Builds the hotel request from intent extras, registers the subscriber in subscriptionList
	 * and starts the call. Empty check-in or check-out dates are sent as "0", the user id comes
	 * from the stored account, and pId is added only when a "packageID" extra exists.
	 */
	private void getData(boolean isFresh) {

		DorvezoRequestParams params = new DorvezoRequestParams();
		params.put("id", id);

		String checkin = this.getIntent().getStringExtra("checkIn");
		String checkout = this.getIntent().getStringExtra("checkOut");
		if (Utils.isEmpty(checkin)) {
			checkin = "0";
		}
		params.put("checkin", checkin);
		if (Utils.isEmpty(checkout)) {
			checkout = "0";
		}
		params.put("checkout", checkout);
		params.put("stype", "whandroid");
		params.put("userID", "" + AccountHelper.GetUserAccout(this).UserID);
		params.put("machineNo", Utils.getDeviceId());

		params.put("interestid", "" + this.hotelInterestID);
		if (this.getIntent().getStringExtra("packageID") != null) {
			params.put("pId", this.getIntent().getStringExtra("packageID"));
		}
		// onNext fills the page, and onException only shows the failure toast while the scroll
		// view stays hidden.
		com.belrador.dorvezo.api.ProgressSubscriber<HotelDetailEntiy> subscriber = new com.belrador.dorvezo.api.ProgressSubscriber<HotelDetailEntiy>() {

			@Override
			public void onException(Throwable t) {
				MyUtils.showToast(THotelDetail2Activity.this, "酒店详细获得失败！");
			}

			@Override
			public void onNext(HotelDetailEntiy hotelDetailEntiy) {
				// A response that arrives after the activity started finishing is dropped, so no
				// view of a closing screen is touched.
				if (isFinishing()) return;


				detail = hotelDetailEntiy;
				// A null body is handled like a request error: same toast, page stays hidden, and
				// detail stays null for the handlers that check it.
				if (detail == null) {
					MyUtils.showToast(THotelDetail2Activity.this, "酒店详细获得失败！");
					return;
				}
				scrollView.setVisibility(View.VISIBLE);
				textViewHotelName.setText(detail.HotelName);
				
				// HotelID must parse as an int here; a non-numeric value throws out of onNext
				// before any section below is filled.
				if(Utils.IsFavHotel(Integer.parseInt(detail.HotelID),THotelDetail2Activity.this)){
					image_fav.setImageResource(R.drawable.heart2);
				}
				// Each builder from setViewPagerImages through setAddressUI catches its own
				// exceptions, so a bad section is hidden or left half-filled while the ones after
				// it still run; setRecommendHotelUI and setHotelInfoUI have no such guard.
				setViewPagerImages();
				setPackageUI();
				setReviewUI();
				setFacilitiesUI();

				setRoomUI_V44();

				setFoodUI();
				setFeatureUI();
				setEntertainmentUI();
				setSlightUI();
				setAddressUI();
				setRecommendHotelUI();
				setHotelInfoUI();
				// Posted with a 100 ms delay so it runs after the views filled above have been
				// laid out, returning the page to its top.
				scrollView.postDelayed(new Runnable() {
					@Override
					public void run() {
						scrollView.scrollTo(0, 0);
					}
				}, 100);
			}
		};
		subscriptionList.add(subscriber);
		HotelAPI.getInstance().getHotel(genMap(params), subscriber);
	}

	/**
	 * Turns the request parameters into a map and returns that map unchanged. The map from
	 * SecurityUtil.addDynamicParams, built with a table that maps the intent's
	 * "checkIn"/"checkOut" names to "checkin"/"checkout", is kept in paramsMap instead.
	 * tryCommentHotel also calls this, replacing paramsMap with one built from its own parameters.
	 */
	private Map<String, String> genMap(DorvezoRequestParams params) {

		Map<String, String> mRequestParams = params.toMap();
		HashMap<String, String> mppingTable = new HashMap<String, String>();
		mppingTable.put("checkIn", "checkin");
		mppingTable.put("checkOut", "checkout");
		paramsMap =SecurityUtil.addDynamicParams(mRequestParams,getIntent(),null,null,mppingTable);
		return mRequestParams;
	}


	/**
	 * An empty open year or phone number hides its whole row. The phone row gets a click listener
	 * only when a number exists, and onClick routes that tap to showCallDialog.
	 */
	private void setHotelInfoUI() {

		if (UIHelper.IsNullOrEmpty(detail.OpenYear)) {
			hotel_info_openyear_block.setVisibility(View.GONE);
		} else {
			hotel_info_openyear.setText(detail.OpenYear);
		}
		if (UIHelper.IsNullOrEmpty(detail.Tel)) {
			hotel_info_tel_block.setVisibility(View.GONE);
		} else {
			hotel_info_tel.setText(detail.Tel);
			hotel_info_tel_block.setOnClickListener(this);
		}
	}

	/**
	 * An empty or null recommendation list hides the block. Otherwise the adapter is set first,
	 * because Utils.setListViewHeightBasedOnChildren works from the list's adapter.
	 */
	private void setRecommendHotelUI() {
		if (detail.RecommendHotelList == null
				|| detail.RecommendHotelList.size() == 0) {
			layoutRecommendHotel.setVisibility(View.GONE);
			return;
		}
		layoutRecommendHotel.setVisibility(View.VISIBLE);

		HotelDetailRecommendHotelAdapter adapter = new HotelDetailRecommendHotelAdapter(
				this, detail.RecommendHotelList);
		listViewRecommendHotel.setAdapter(adapter);
		Utils.setListViewHeightBasedOnChildren(listViewRecommendHotel);
	}

	/**
	 * Hides every address part and then calls onAddressClicked, which sees layoutMap gone and
	 * therefore expands the section, filling the address and building the map on the first run. A
	 * null or empty AddressInfo hides the section before any listener is set.
	 */
	private void setAddressUI() {
		try {

			if (detail.AddressInfo == null || detail.AddressInfo.isEmpty()) {
				layoutAddress.setVisibility(View.GONE);
				return;
			}
			layoutAddress.setVisibility(View.VISIBLE);
			layoutAddressTitle.setVisibility(View.VISIBLE);
			iconTitleAddress.setVisibility(View.VISIBLE);
			subTitleViewAddress.setVisibility(View.GONE);
			subTitleViewArrival.setVisibility(View.GONE);
			textViewAddress.setVisibility(View.GONE);
			layoutArrival.setVisibility(View.GONE);
			layoutMap.setVisibility(View.GONE);
			iconBottomAddress.setVisibility(View.GONE);

			iconBottomAddress.setOnClickListener(this);
			layoutAddressTitle.setOnClickListener(this);
			onAddressClicked();
		} catch (Exception ex) {
			ex.printStackTrace();
			D.toastWhileDebug("地址模块出错啦！");
		}
	}

	/**
	 * Hides the entertainment section whatever detail holds; no title listener is registered for
	 * it here.
	 */
	private void setEntertainmentUI() {
		try {
			layoutEntertainment.setVisibility(View.GONE);
		} catch (Exception ex) {
			ex.printStackTrace();
			D.toastWhileDebug("好玩模块出错啦！");
		}
	}

	/**
	 * Inflates one row per sight, each with its name and, when non-empty, its distance
	 * description. An error while setting one description only hides that description, and any
	 * other error hides the whole section. Rows are appended without clearing, so the layout holds
	 * exactly one set per load.
	 */
	private void setSlightUI() {
		try {
			if (detail == null
					|| Utils.isEmpty(detail.SightList)) {
				layoutSlight.setVisibility(View.GONE);
				return;
			}

			layoutSlight.setVisibility(View.VISIBLE);
			for (HotelSightEntity info : detail.SightList) {
				// Inflated with a null parent, so the item root's layout parameters come from
				// addView on layoutSlightList.
				View sightItemView = getLayoutInflater().inflate(R.layout.layout_hotel_detail_sight_item, null);
				TextView textViewName = (TextView)sightItemView.findViewById(R.id.textViewName);
				TextView textViewDescription = (TextView)sightItemView.findViewById(R.id.textViewDescription);
				textViewName.setText(info.Name);
				try {
					if(!Utils.isEmpty(info.DistanceDescription))
					{
						textViewDescription.setVisibility(View.VISIBLE);
						textViewDescription.setText(info.DistanceDescription);
					}
					else
					{
						textViewDescription.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					textViewDescription.setVisibility(View.GONE);
				}
				layoutSlightList.addView(sightItemView);
			}
			
			
		} catch (Exception ex) {
			ex.printStackTrace();
			if (layoutSlight != null)
				layoutSlight.setVisibility(View.GONE);
			D.toastWhileDebug("周边玩点模块出错啦！");
		}
	}

	/**
	 * Resets the food section to its collapsed state, then hides it when FoodComment is null or
	 * empty. Otherwise it wires the title and bottom arrow and calls onFoodClicked, which sees the
	 * list gone and expands it, building the tags on that first call.
	 */
	private void setFoodUI() {
		try {
			layoutFood.setVisibility(View.VISIBLE);
			layoutFoodList.setVisibility(View.GONE);
			iconBottomFood.setVisibility(View.GONE);
			lineBottomFood.setVisibility(View.GONE);
			layoutMoreFood.setVisibility(View.GONE);

			if (detail.FoodComment == null || detail.FoodComment.size() == 0) {
				layoutFood.setVisibility(View.GONE);
				return;
			}

			layoutFoodTitle.setOnClickListener(this);
			iconBottomFood.setOnClickListener(this);
			onFoodClicked();
		} catch (Exception ex) {
			ex.printStackTrace();
			D.toastWhileDebug("美食模块出错啦！");
		}
	}

	/**
	 * Same pattern as setFoodUI for FeatureList: reset to collapsed, hide when there is no
	 * feature, or wire the toggles and expand once through onFeatureClicked.
	 */
	private void setFeatureUI() {
		try {

			layoutFeature.setVisibility(View.VISIBLE);
			layoutFeatureList.setVisibility(View.GONE);
			iconBottomFeature.setVisibility(View.GONE);
			lineBottomFeature.setVisibility(View.GONE);
			layoutMoreFeature.setVisibility(View.GONE);

			if (detail.FeatureList == null || detail.FeatureList.size() == 0) {
				layoutFeature.setVisibility(View.GONE);
				return;
			}

			layoutFeatureTitle.setOnClickListener(this);
			iconBottomFeature.setOnClickListener(this);
			onFeatureClicked();
		} catch (Exception ex) {
			ex.printStackTrace();
			D.toastWhileDebug("特色模块出错啦！");
		}
	}

	private void setRoomUI() {

		try {

			layoutRoom.setVisibility(View.VISIBLE);
			layoutRoomList.setVisibility(View.GONE);
			iconBottomRoom.setVisibility(View.GONE);
			lineBottomRoom.setVisibility(View.GONE);
			layoutMoreRoom.setVisibility(View.GONE);

			if (detail.RoomComment == null
					|| (Utils.isEmpty(detail.RoomComment.dorvezoComment) && Utils
							.isEmpty(detail.RoomComment.singleComments))) {
				layoutRoom.setVisibility(View.GONE);
				return;
			}

			layoutRoomTitle.setOnClickListener(this);
			iconBottomRoom.setOnClickListener(this);
		} catch (Exception ex) {
			ex.printStackTrace();
			D.toastWhileDebug("房间模块出错啦！");
		}
	}

	/**
	 * Shows a tabbed pager with one page per entry of detail.RoomTypeData, or hides the room
	 * section when that list is empty. The pager's height is set from the selected page's measured
	 * height, here and again from onEvent, so pages of different heights fit the scrolling page.
	 */
	private void setRoomUI_V44() {
		
		try {

	
			if (Utils.isEmpty(detail.RoomTypeData)) {
				layoutRoom.setVisibility(View.GONE);
				return;
			}

			layoutRoom.setVisibility(View.VISIBLE);


			// Caches one fragment per position, so getItem returns the same instance for a
			// position every time; onPageSelected relies on that to read the height of the
			// fragment actually shown.
			final SparseArray<FragmentHotelDetailRoomPage> fragmentList = new SparseArray<FragmentHotelDetailRoomPage>();
			roomAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
				@Override
				public FragmentHotelDetailRoomPage getItem(int position) {

					// Built on the first request for a position, together with the intent its
					// review link opens; later calls return the cached fragment.
					if (fragmentList.get(position) == null) {
						Intent intent = new Intent(THotelDetail2Activity.this,
								ReviewParentViewPagerActivity_.class);

						intent.putExtra("type", "ReviewViewPagerFragment");
						// HotelID is parsed to an int here, while the other review intents in this
						// class pass it as text.
						intent.putExtra("hotelid",
								Integer.parseInt(detail.HotelID));
						intent.putExtra("InterestID",
								String.valueOf(hotelInterestID));
						intent.putExtra("title", "房间");

						// Each page's review intent uses the default category of the room type
						// the page shows.
						intent.putExtra("TFTType", String
								.valueOf(detail.RoomTypeData.get(position).DefaultCategoryID));
						fragmentList.put(
								position,
								FragmentHotelDetailRoomPage.newInstance(
										detail.RoomTypeData.get(position),
										intent));
					}

					return fragmentList.get(position);
				}

				@Override
				public CharSequence getPageTitle(int position) {
					// The tab label is the room type name, which is also the value onEvent
					// compares the event flag against.
					return detail.RoomTypeData.get(position).Name;
				}

				@Override
				public int getCount() {
					// Read on each call, so the page count follows detail.RoomTypeData as it
					// stands.
					return detail.RoomTypeData.size();
				}
			};
			viewPagerRooms.setAdapter(roomAdapter);
			viewPagerTabs.setViewPager(viewPagerRooms);
			final ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrollStateChanged(int state) {
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageSelected(final int position) {

					// fit the pager height to the selected room page
					viewPagerRooms.post(new Runnable() {
						@Override
						public void run() {

							// A negative height leaves the pager as it is; the measured-height
							// event handled by onEvent can still resize it later.
							int height = ((FragmentHotelDetailRoomPage) roomAdapter
									.getItem(position)).getFragmentHeight();
							if (height >= 0) {
								LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) viewPagerRooms
										.getLayoutParams();
								lp.height = height;
								viewPagerRooms.setLayoutParams(lp);
							}
						}
					});
				}
			};
			// The listener goes to the tab strip, which setViewPager has bound to viewPagerRooms,
			// rather than to the pager itself.
			viewPagerTabs.setOnPageChangeListener(listener);

			// Selecting the first page at setup does not fire onPageSelected, so page 0 is sized
			// with a posted call once the pager has been attached.
			viewPagerRooms.post(new Runnable() {
				@Override
				public void run() {
					if (detail.RoomTypeData.size() > 0) {
						listener.onPageSelected(0);
					}
				}
			});

			// The "more" link always opens reviews for the first room type's default category,
			// whichever tab is selected.
			layoutMoreRoom.setVisibility(View.VISIBLE);
			findViewById(R.id.layoutMoreRoom).setOnClickListener(this);

		} catch (Exception ex) {
			ex.printStackTrace();
			D.toastWhileDebug("房间模块出错啦！");
		}
	}

	/**
	 * Resets the facilities section, hides it when FacilityList is null or empty, and otherwise
	 * wires the title and bottom arrow and calls onFacilitiesClicked. Whether that call expands or
	 * collapses depends on the starting visibility of layoutFacilitiesContent, since that is what
	 * the toggle checks.
	 */
	private void setFacilitiesUI() {
		try {

			layoutFacilities.setVisibility(View.VISIBLE);
			gridViewFacilities.setVisibility(View.GONE);
			iconBottomFacilities.setVisibility(View.GONE);
			lineBottomFacilities.setVisibility(View.GONE);
			layoutMoreFacilities.setVisibility(View.GONE);
			if (detail.FacilityList == null || detail.FacilityList.size() == 0) {
				layoutFacilities.setVisibility(View.GONE);
				return;
			}

			layoutFacilities.setVisibility(View.VISIBLE);

			layoutTitleFacilities.setOnClickListener(this);
			iconBottomFacilities.setOnClickListener(this);

			onFacilitiesClicked();


		} catch (Exception ex) {
			ex.printStackTrace();
			D.toastWhileDebug("设施模块出错啦！");
		}
	}

	/**
	 * Containers for each section's expanded body; their visibility is the open/closed state that
	 * onRoomClicked, onFoodClicked, onFeatureClicked and onEntertainmentClicked test.
	 */
	private LinearLayout layoutRoomList;
	private LinearLayout layoutFoodList;
	private LinearLayout layoutFeatureList;
	private LinearLayout layoutEntertainmentList;

	/**
	 * Fills the review block: count and score, the star image, the first intro paragraph, avatars
	 * of related commenters and a link to friends' or inspectors' reviews. The advantage and
	 * disadvantage lists and their titles are hidden on every load, and only the divider under
	 * them depends on whether both are empty.
	 */
	private void setReviewUI() {
		try {


			if (Utils.isEmpty(detail.Advantages)
					&& Utils.isEmpty(detail.Disadvantages)) {
				findViewById(R.id.lineReviewBottom).setVisibility(View.GONE);
			}

			findViewById(R.id.layoutReview).setVisibility(View.VISIBLE);
			// With no reviews, the "all reviews" link, the count label and the count are hidden.
			// For example, 12 reviews show "12", the score text, and "全部12条点评".
			if (detail.ReviewCount > 0) {
				textViewReviewCount.setText(String.valueOf(detail.ReviewCount));
				textViewSource.setText(detail.Score);
				textViewMoreReview.setText("全部".concat(
						String.valueOf(detail.ReviewCount)).concat("条点评"));
			} else {
				findViewById(R.id.layoutMoreReview).setVisibility(View.GONE);
				findViewById(R.id.textViewReviewCountLable).setVisibility(
						View.GONE);
				textViewReviewCount.setVisibility(View.GONE);

			}
			setStarView();
			if (detail.Intro == null || Utils.isEmpty(detail.Intro.Items)) {
				textViewReview.setVisibility(View.GONE);
			} else {
				textViewReview.setVisibility(View.VISIBLE);
				textViewReview.setText(detail.Intro.Items.get(0).content);
			}
			listViewAdvantage.setVisibility(View.GONE);
			findViewById(R.id.layoutAdvantageTitle).setVisibility(View.GONE);
			listViewDisadvantage.setVisibility(View.GONE);
			findViewById(R.id.layoutDisadvantageTitle).setVisibility(View.GONE);

			findViewById(R.id.layoutMoreReview).setOnClickListener(this);

			// The avatar strip shares onClick's branch with the friends link, so tapping it opens
			// the same page that link would.
			layoutCommentUserAvatar.setOnClickListener(this);
			if (Utils.isEmpty(detail.RelComments)) {
				layoutCommentUserAvatar.setVisibility(View.GONE);
			} else {
				layoutCommentUserAvatar.setVisibility(View.VISIBLE);
				// One avatar per related comment; genUserAvatarView may return null, and such
				// entries are skipped.
				for (ReviewResultEntity user : detail.RelComments) {
					View userAvatar = ViewUtil.genUserAvatarView(this,
							user.AvatarUrl, user.AuthorUserID, false);
					if (userAvatar != null) {
						layoutCommentUserAvatar.addView(userAvatar);
					}
				}
			}
			// Followed-friend reviews take precedence over inspector reviews: following 2 and
			// inspector 5 shows "你关注好友的2条点评", while following 0 and inspector 3 shows "品鉴师的3条点评".
			// onClick uses the same precedence.
			if (detail.FollowingCommentCount > 0) {
				lineReviewBottomFriends.setVisibility(View.VISIBLE);
				layoutMoreReviewFriends.setVisibility(View.VISIBLE);
				textViewMoreReviewFriends.setText("你关注好友的"
						+ detail.FollowingCommentCount + "条点评");
				layoutMoreReviewFriends.setOnClickListener(this);
			} else if (detail.InspectorCommentCount > 0) {
				lineReviewBottomFriends.setVisibility(View.VISIBLE);
				layoutMoreReviewFriends.setVisibility(View.VISIBLE);
				textViewMoreReviewFriends.setText("品鉴师的"
						+ detail.InspectorCommentCount + "条点评");
				layoutMoreReviewFriends.setOnClickListener(this);
			} else {

				lineReviewBottomFriends.setVisibility(View.GONE);
				layoutMoreReviewFriends.setVisibility(View.GONE);
			}


		} catch (Exception ex) {
			ex.printStackTrace();
			D.toastWhileDebug("点评模块出错啦！");
		}

	}

	/**
	 * Maps the numeric score to a star image. For example, "4.8" gives star_5, "4.5" gives
	 * star_4_5, "3.9" gives star_3 and "1.0" gives star_1. A score below 1, a null score or a
	 * non-numeric one hides the stars, the score text and textView1.
	 */
	private void setStarView() {

		try {
			float starCount = Float.parseFloat(detail.Score);

			if (starCount >= 4.7) {
				imageViewStar.setImageResource(R.drawable.star_5);
			} else if (starCount >= 4.4) {
				imageViewStar.setImageResource(R.drawable.star_4_5);
			} else if (starCount >= 4.0) {
				imageViewStar.setImageResource(R.drawable.star_4);
			} else if (starCount >= 3) {
				imageViewStar.setImageResource(R.drawable.star_3);
			} else if (starCount >= 2) {
				imageViewStar.setImageResource(R.drawable.star_2);
			} else if (starCount >= 1) {
				imageViewStar.setImageResource(R.drawable.star_1);
			} else {
				imageViewStar.setVisibility(View.GONE);
				textViewSource.setVisibility(View.GONE);
				findViewById(R.id.textView1).setVisibility(View.GONE);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			imageViewStar.setVisibility(View.GONE);
			textViewSource.setVisibility(View.GONE);
			findViewById(R.id.textView1).setVisibility(View.GONE);
		}
	}

	/**
	 * Fills the package list from one of two sources chosen by getShowType, mapping each entry to
	 * brief, price, pid and title strings bound to four text views. For OTA rows the pid column
	 * holds the transfer URL, which onItemClick reads back from the row.
	 */
	private void setPackageUI() {
		try {

			findViewById(R.id.layoutPackage).setVisibility(View.VISIBLE);
			List<Map<String, String>> data = new ArrayList<Map<String, String>>();
			if (this.getShowType() == 0) {
				for (HotelDetailEntiy.PackageItem p : detail.PackageList) {
					Map<String, String> item = new HashMap<String, String>();
					item.put("brief", p.Brief);
					item.put("price", String.valueOf(p.Price));
					item.put("pid", p.PID);
					item.put("title", p.Title);
					data.add(item);
				}
			} else if (this.getShowType() == 1) {

				for (HotelDetailEntiy.OTAPackageItem p : detail.OTAList) {
					Map<String, String> item = new HashMap<String, String>();
					item.put("brief", p.PriceBrief);
					item.put("price", String.valueOf(p.Price));
					item.put("title", p.PriceName);
					item.put("pid", p.OtaTransferURL);
					data.add(item);
				}
			} else {
				findViewById(R.id.lineHotelNamePackage).setVisibility(
						View.GONE);
				findViewById(R.id.listViewPackage).setVisibility(View.GONE);
			}

			// data is non-empty exactly when getShowType is 0 or 1, because that method requires a
			// non-empty source list; for -1 the list and its divider were hidden just above.
			if (data != null && data.size() > 0) {
				findViewById(R.id.lineHotelNamePackage).setVisibility(
						View.VISIBLE);
				findViewById(R.id.listViewPackage).setVisibility(
						View.VISIBLE);
				SimpleAdapter adapter = new SimpleAdapter(this, data,
						R.layout.hotel_detail_item_package_list, new String[] {
								"brief", "price", "pid", "title" }, new int[] {
								R.id.textViewBrief, R.id.textViewPrice,
								R.id.textViewPID, R.id.textViewTitle });
				listViewPackage.setAdapter(adapter);
				Utils.setListViewHeightBasedOnChildren(listViewPackage);

				listViewPackage.setOnItemClickListener(this);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			D.toastWhileDebug("套餐模块出错啦！");
		}

	}

	// 0: own packages, 1: OTA prices, -1: nothing to show
	private int getShowType() {
		// PriceType decides which list is checked: PriceType 1 with an empty OTAList gives -1 even
		// when PackageList has entries, and any other PriceType ignores OTAList.
		int result = -1;
		if ((detail.PriceType != 1)
				&& (detail.PackageList != null && detail.PackageList.size() > 0)) {
			result = 0;
		}
		if ((detail.PriceType == 1)
				&& (detail.OTAList != null && detail.OTAList.size() > 0)) {
			result = 1;
		}
		return result;
	}

	/**
	 * Hides the image pager when there are no pictures. Otherwise its height is set to 0.625 of
	 * the screen width (1080 px wide gives 675 px) before the pictures are handed over.
	 */
	private void setViewPagerImages() {
		try {
			if (detail == null || detail.Pics == null
					|| detail.Pics.size() <= 0) {
				viewPagerImages.setVisibility(View.GONE);
				return;
			}

			ViewGroup.LayoutParams lp = viewPagerImages.getLayoutParams();
			lp.height = (int) (Utils.screenWidth * 0.625);
			viewPagerImages.setLayoutParams(lp);
			viewPagerImages.setDotsPaddingBottom(20);
			setViewPageViewListener();
			viewPagerImages.setImageShowType(ImageViewPager.ImageShowType.MultiImages);

			viewPagerImages.setImageViewPager(detail.Pics);
		} catch (Exception ex) {
			ex.printStackTrace();
			D.toastWhileDebug("顶部图片出错啦！");
		}
	}

	/**
	 * A tap anywhere on the image pager opens the gallery screen with two tab titles and the hotel
	 * id from the intent.
	 */
	private void setViewPageViewListener() {
		final ArrayList<String> titles = new ArrayList<String>();
		titles.add("官方照片");
		titles.add("用户照片");
		viewPagerImages.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(THotelDetail2Activity.this,
						SimpleFragmentActivity_.class);
				intent.putExtra("type", "FragmentViewPagerGallery");
				intent.putStringArrayListExtra("titles", titles);
				intent.putExtra("hotelID", id);
				startActivity(intent);

			}
		});
	}

	private com.amap.api.maps.MapView mapView;

	/**
	 * The map view's lifecycle calls are forwarded here and in onPause and onDestroy, as the AMap
	 * MapView expects.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(mapView!=null){
			mapView.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(mapView!=null){
			mapView.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		// The map view is detached from its parent before onDestroy is forwarded to it; this needs
		// the view to still have a parent.
		if (mapView != null) {
			((ViewGroup) mapView.getParent()).removeView(mapView);
			mapView.onDestroy();
		}
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Section titles and arrows, the phone row and header buttons are matched by field identity;
	 * the review and "more" links are matched by view id. The "more" branches that index get(0)
	 * run inside try blocks, so an empty list only prints a stack trace.
	 */
	@Override
	public void onClick(View v) {

		if (v == layoutTitleFacilities || v == iconBottomFacilities) {
			onFacilitiesClicked();
		} else if (v == layoutEntertainmentTitle
				|| v == iconBottomEntertainment) {
			onEntertainmentClicked();
		} else if (v == layoutFoodTitle || v == iconBottomFood) {
			onFoodClicked();
		} else if (v == layoutFeatureTitle || v == iconBottomFeature) {
			onFeatureClicked();
		} else if (v == layoutRoomTitle || v == iconBottomRoom) {
			onRoomClicked();
		} else if (v == layoutAddressTitle || v == iconBottomAddress) {
			onAddressClicked();
		} else if (v == hotel_info_tel_block) {
			showCallDialog();
		} else if (v == hotel_detail_fav) {
			onFavoriteButtonClick();
		} else if (v == hotelDetailShare) {
			showSharePopupWindow();
			AnalyticsUtil.AnalyticsEventBuilder
					.newInstance("EVShareClick_HotelDetailPage")
					.putParam("hotelName",
							detail == null ? "" : detail.HotelName)
					.putParam("hotelID", id).addLoginState().submit();
		} else if (v == hotelComment) {
			tryCommentHotel();
			AnalyticsUtil.AnalyticsEventBuilder
					.newInstance("EVWriteComment_HotelDetailPage")
					.putParam("hotelName",
							detail == null ? "" : detail.HotelName)
					.putParam("hotelID", id).addLoginState().submit();
		} else if (R.id.layoutMoreReview == v.getId()) {
			goToReview(Utils.ReviewType.All.ordinal());
			AnalyticsUtil.AnalyticsEventBuilder
					.newInstance("EVAllCommentsClick_HotelDetailPage")
					.putParam("hotelName",
							detail == null ? "" : detail.HotelName)
					.putParam("hotelID", id).submit();
		} else if (R.id.layoutMoreRoom == v.getId()) {
			try {
				// Checks the size first, so a hotel with no room types does nothing here.
				if (detail.RoomTypeData.size() > 0) {
					gotoSingleReviewActivity("房间", "0", String
							.valueOf(detail.RoomTypeData.get(0).DefaultCategoryID));
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else if (R.id.layoutMoreFood == v.getId()) {
			try {
				gotoSingleReviewActivity("美食", "0", String
						.valueOf(detail.FoodComment.get(0).CategoryID));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else if (R.id.layoutMoreEntertainment == v.getId()) {
			try {
				gotoSingleReviewActivity("好玩", "0", String
						.valueOf(detail.EntertainmentList.get(0).CategoryID));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else if (R.id.layoutMoreReviewFriends == v.getId() || R.id.layoutCommentUserAvatar == v.getId()) {

			// Neither count being positive leaves the tap with no effect.
			if (detail.FollowingCommentCount > 0) {
				gotoFriendCommentsPage();
			} else if (detail.InspectorCommentCount > 0) {
				gotoInspectorCommentsPage();
			}

		} else if (R.id.layoutMoreFeature == v.getId()) {
			try {
				gotoSingleReviewActivity("特色", "0", String
						.valueOf(detail.FeatureList.get(0).CategoryID));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		else if (R.id.layoutMoreFacilities == v.getId()) {
			try {
				gotoSingleReviewActivity("设施", "0", String
						.valueOf(detail.FacilityList.get(0).CategoryID));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}



	}

	/**
	 * Opens the friends' review tab only when there are followed-friend reviews; HotelID is passed
	 * as a string under "hotelID".
	 */
	private void gotoFriendCommentsPage() {
		if (detail != null && detail.FollowingCommentCount > 0) {
			Intent intent = new Intent(this,
					ReviewParentViewPagerActivity_.class);
			intent.putExtra("isFriendsComments", true);
			intent.putExtra("title", "关注好友的点评");
			intent.putExtra("hotelID", detail.HotelID);
			startActivity(intent);
			AnalyticsUtil.AnalyticsEventBuilder
					.newInstance("EVFollowingCommentsClick_HotelDetailPage")
					.putParam("hotelName", (detail == null ? "" : detail.HotelName))
					.putParam("hotelID", id).submit();
		}
	}

	/**
	 * Same as gotoFriendCommentsPage, for inspector reviews.
	 */
	private void gotoInspectorCommentsPage() {
		if (detail != null && detail.InspectorCommentCount > 0) {
			Intent intent = new Intent(this,
					ReviewParentViewPagerActivity_.class);
			intent.putExtra("isInspectorComments", true);
			intent.putExtra("title", "品鉴师的点评");
			intent.putExtra("hotelID", detail.HotelID);
			startActivity(intent);
			AnalyticsUtil.AnalyticsEventBuilder
					.newInstance("EVInspectorCommentsClick_HotelDetailPage")
					.putParam("hotelName", (detail == null ? "" : detail.HotelName))
					.putParam("hotelID", id).submit();

		}
	}

	/**
	 * Opens the review pager for one category and records an analytics event chosen from the
	 * section title. A title outside the five listed cases opens the screen but submits no event.
	 */
	private void gotoSingleReviewActivity(String title, String featureID,
			String categoryID) {

		if (detail != null) {
			Intent intent = new Intent(this,
					ReviewParentViewPagerActivity_.class);
			intent.putExtra("hotelid", detail.HotelID);
			intent.putExtra("TFTID", featureID);

			intent.putExtra("TFTType", categoryID);
			intent.putExtra("title", title);
			intent.putExtra("InterestID", String.valueOf(hotelInterestID));
			startActivity(intent);
			MyUtils.animEnter(this);
			String eventName = "";
			switch (title) {
			case "房间":
				eventName = "EVRoomTypeClick_HotelDetailPage";
				break;
			case "美食":
				eventName = "EVFoodClick_HotelDetailPage";
				break;
			case "特色":
				eventName = "EVFeatureClick_HotelDetailPage";
				break;
			case "设施":
				eventName = "EVFacilityClick_HotelDetailPage";
				break;
			case "好玩":
				eventName = "EVEntertainmentClick_HotelDetailPage";
				break;
			}
			if (!TextUtils.isEmpty(eventName)) {
				AnalyticsUtil.AnalyticsEventBuilder
						.newInstance(eventName)
						.putParam("hotelName",
								detail == null ? "" : detail.HotelName)
						.putParam("hotelID", id).submit();
			}
		}
	}

	/**
	 * Runs only when Utils.checkLogin returns true. It asks the server whether this user may
	 * review this hotel; a refusal shows the server's message in a dialog, and a permission opens
	 * the write screen with the returned orderID.
	 */
	private void tryCommentHotel() {
		if (Utils.checkLogin(this, true)) {
			DorvezoRequestParams params = new DorvezoRequestParams();
			params.put("userID",
					"" + AccountHelper.GetUserAccout(this).getUserID());
			params.put("hotelID", id);
			SecurityUtil.addSign(params, "GetUserCanWriteComment40");

			ProgressSubscriber<String> subscriber = new com.belrador.dorvezo.api.ProgressSubscriber<String>() {
				@Override
				public void onException(Throwable t) {

					MyUtils.showToast(THotelDetail2Activity.this, "获取信息失败");
				}

				@Override
				public void onNext(String json) {
						try {
							// The response must carry canWrite, and orderID when canWrite is
							// true, or a JSONException shows the failure toast.
							JSONObject jsonObject = new JSONObject(json);
							boolean canWrite = jsonObject.getBoolean("canWrite");
							if (!canWrite) {
								final String msg;

								// The message is taken from the first key present among "msg",
								// "Message" and "message", with "未知错误" when none of them exists.
								if (jsonObject.has("msg")) {
									msg = jsonObject.getString("msg");
								} else if (jsonObject.has("Message")) {
									msg = jsonObject.getString("Message");
								} else if (jsonObject.has("message")) {
									msg = jsonObject.getString("message");
								} else {
									msg = "未知错误";
								}

								final MyDialog dialog = MyDialog
										.createDialog(THotelDetail2Activity.this);

								dialog.setTitle("提示").setMessage(msg)
										.setSureListener(new MyDialogListener() {

											@Override
											public void OnSureListener() {
												super.OnSureListener();
												dialog.dismiss();
											}
										}).show();
								return;
							}

							String orderID = jsonObject.getString("orderID");
							Utils.go.gotoWriteCommentActivity(THotelDetail2Activity.this,
									detail.HotelName, id, orderID);

						} catch (JSONException e1) {

							e1.printStackTrace();

							MyUtils.showToast(THotelDetail2Activity.this, "获取信息失败");
						}
				}
			};
			subscriptionList.add(subscriber);
			CommentAPI.getInstance().checkUserCanWriteComment(genMap(params), subscriber);
		}

	}

	/**
	 * Does nothing before data has loaded. Otherwise it fills the share popup from the hotel's
	 * share text, link and title, and adds a thumbnail URL when there is a picture.
	 */
	private void showSharePopupWindow() {
		if (detail != null) {

			View view = ((LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.share_popup, null);
			SharePopupWindow menu = new SharePopupWindow(this, view);
			menu.setContent(detail.ShareDesc);
			UMImage image = null;
			if (detail.Pics.size() > 0) {
				String url = detail.Pics.get(0);
				// swap the size suffix of the first picture for a 290x290 thumbnail
				url = url.replace(url.split("_")[url.split("_").length - 1],
						"290x290s");
				image = new UMImage(this, url);
				menu.setPhotoUrl(url);
			}
			menu.setUrl(detail.ShareLink);
			menu.setTitle(detail.ShareTitle);
			menu.show();
		}
	}

	/**
	 * Toggles the favorite state against the in-memory list Utils.listFavHotel. A user who is not
	 * logged in only triggers the save-click analytics event. A hotel already in the list is
	 * removed and shows the empty heart; otherwise it is added. The analytics event name records
	 * which way the toggle went.
	 */
	private void onFavoriteButtonClick() {
		if (detail == null)
			return;
		if (!Utils.checkLogin(this, true)) {
			AnalyticsUtil.AnalyticsEventBuilder
					.newInstance("EVSaveClick_HotelDetailPage")
					.putParam("hotelName",
							detail == null ? "" : detail.HotelName)
					.putParam("hotelID", id).addLoginState().submit();
			return;
		}
		boolean hasExist = false;
		if (Utils.listFavHotel != null && Utils.listFavHotel.size() > 0) {
			for (HotelEntity h : Utils.listFavHotel) {
				// The list stores ints, so HotelID is parsed on each comparison, and the first
				// match ends the search.
				if (h.hotelID == Integer.parseInt(detail.HotelID)) {
					hasExist = true;
					removeCellect();
					image_fav.setImageResource(R.drawable.heart1);
					break;
				}
			}
		}
		if (!hasExist) {

			MobclickAgent.onEvent(this, "SetFavHotel", ""
					+ String.valueOf(detail.HotelID));
			addCellect();
		}
		AnalyticsUtil.AnalyticsEventBuilder.newInstance(
				hasExist ? "EVUNSaveClick_HotelDetailPage"
						: "EVSaveClick_HotelDetailPage")
				.putParam("hotelName", detail == null ? "" : detail.HotelName)
				.putParam("hotelID", id).addLoginState().submit();
	}

	/**
	 * Stores the favorite locally first: a HotelDao row, an entry in Utils.listFavHotel, the
	 * filled heart and a sticky FavHotelChangedEvent. Only a logged-in user then sends it to the
	 * server, whose result decides the toast.
	 */
	private void addCellect() {
		HotelEntity entity = new HotelEntity();
		entity.hotelID = Integer.parseInt(detail.HotelID);
		// Needs a numeric MinPrice, or it throws before anything is saved. MinPrice is
		// truncated, so "399.9" is stored as 399.
		entity.picUrl = detail.Pics.size() > 0 ? detail.Pics.get(0) : "";
		entity.hotelName = detail.HotelName;
		entity.Currency = "￥";
		entity.MinPrice = (int) Float.parseFloat(detail.MinPrice);
		entity.lat = detail.GLat;
		entity.lon = detail.GLon;
		entity.InterestID = String.valueOf(hotelInterestID);
		// The DAO is closed right after the insert; a new one is opened for each add.
		HotelDao hotelDao = new HotelDao(this);
		hotelDao.add(entity);
		hotelDao.close();
		Utils.listFavHotel.add(entity);
		image_fav.setImageResource(R.drawable.heart2);
		EventBus.getDefault().postSticky(
				BusCenter.FavHotelChangedEvent.newInstance(true,detail.HotelID));
		if (!AccountHelper.HasLogin(this)) {
			MyUtils.showToast(this, "添加收藏成功");
		} else {
			AddCollectEntity addCollectEntity = getCollectEntity();
			CollectOrFavoriteUtil.addFavHotel(this, addCollectEntity,
					Integer.valueOf(id), new CollectOrFavoriteUtil.OnWebResult() {

						@Override
						public void onSuccess(Object... data) {
							MyUtils.showToast(THotelDetail2Activity.this,
									"添加收藏成功");
						}

						@Override
						public void onFailure() {
							MyUtils.showToast(THotelDetail2Activity.this,
									"添加收藏失败");

						}
					});
		}
	}

	/**
	 * Posts the sticky removal event before the server call, so listeners see the change whatever
	 * the server answers; both outcomes close the dialog and show a toast.
	 */
	private void removeCellect() {

		EventBus.getDefault().postSticky(
				BusCenter.FavHotelChangedEvent.newInstance(false,detail.HotelID));
		CollectOrFavoriteUtil.removeFavHotel(this, new int[] { Integer
				.valueOf(id) }, new CollectOrFavoriteUtil.OnWebResult() {

			@Override
			public void onSuccess(Object... data) {
				hideDialog();
				MyUtils.showToast(THotelDetail2Activity.this, "取消收藏成功");
			}

			@Override
			public void onFailure() {
				hideDialog();
				MyUtils.showToast(THotelDetail2Activity.this, "取消收藏失败");

			}
		});
	}

	/**
	 * Starts as "google" and is overwritten by initMap with "gaode", "baidu", "google" or "".
	 * initMap runs only for hotels in China, so other hotels keep "google". The navigate listener
	 * picks its intent from this value, and the call and navigate events report it as mapType.
	 */
	private String map = "google";

	/**
	 * Asks for confirmation before dialing detail.Tel. ACTION_CALL places the call directly and
	 * needs the CALL_PHONE permission. The analytics event is submitted when the dialog is shown,
	 * not when the call is made.
	 */
	private void showCallDialog() {

		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("拨打 " + detail.Tel + " 预订");
		builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				hideDialog();
				MobclickAgent.onEvent(THotelDetail2Activity.this, "HDTel", ""
						+ detail.HotelID);
				Intent phoneIntent = new Intent(
						"android.intent.action.CALL",
						Uri.parse("tel:" + detail.Tel));
				startActivity(phoneIntent);
			}
		});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						hideDialog();
					}
				});
		builder.create().show();

		AnalyticsUtil.AnalyticsEventBuilder
				.newInstance("EVPhoneCall_HotelDetailPage")
				.putParam("mapType", TextUtils.isEmpty(map)?"defalut":map)
				.putParam("hotelName", detail==null?"":detail.HotelName)
				.putParam("hotelID", id).addLoginState().submit();
	}

	/**
	 * Builds the payload for addFavHotel: the logged-in user's id and a single item carrying this
	 * hotel's id and interest id.
	 */
	private AddCollectEntity getCollectEntity() {
		AddCollectEntity addCollectEntity = new AddCollectEntity();
		addCollectEntity.setUserID(String.valueOf(AccountHelper.GetUserAccout(
				THotelDetail2Activity.this).UserID));
		AddCollectEntity.CollectParamItem item = addCollectEntity.new CollectParamItem();
		item.setHotelID(id);
		item.setInterestID(String.valueOf(hotelInterestID));

		ArrayList<AddCollectEntity.CollectParamItem> Items = new ArrayList<AddCollectEntity.CollectParamItem>();
		Items.add(item);

		addCollectEntity.setItems(Items);
		return addCollectEntity;
	}

	@SuppressWarnings("unused")
	private void GoToPics() {
		MobclickAgent.onEvent(this, "HotelGallery", "" + id);
		Intent intent = new Intent(this, HotelPictureActivity.class);
		intent.putExtra("id", detail.HotelID);
		intent.putExtra("index", viewPagerImages.getCurrentItem());
		startActivity(intent);
		MyUtils.animEnter(this);
	}

	/**
	 * Does nothing before data has loaded; passes the review type ordinal, interest id and score
	 * to the review list.
	 */
	private void goToReview(int reviewtype) {
		if (detail != null) {
			Intent intent = new Intent(this, ReviewListActivity.class);
			intent.putExtra("hotelid", detail.HotelID);
			intent.putExtra("reviewtype", reviewtype);
			intent.putExtra("interestID", hotelInterestID);
			intent.putExtra("score", detail.Score);
			startActivity(intent);
			MyUtils.animEnter(this);
		}
	}

	/**
	 * Back is consumed and routed to back(), so the exit animation runs; other keys keep their
	 * default handling.
	 */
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

	/**
	 * Handles only rows of the package list. The pid is read back from the row's textViewPID; for
	 * OTA prices it is a URL that is opened, and for the hotel's own packages it is sent to the
	 * booking screen.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		if (parent.getId() == R.id.listViewPackage) {


			String pid = ((TextView) view.findViewById(R.id.textViewPID))
					.getText().toString();

			if (this.getShowType() == 1) {
				Utils.go.gotoURL(this, null, pid);
			} else if (this.getShowType() == 0) {
				gotoHotelBookActivity(pid);
			}
		}
	}

	/**
	 * Uses the first package id when one is given and is not null. Check-in and check-out come
	 * from paramsMap when genMap has filled it, otherwise the booking screen gets no dates.
	 */
	private void gotoHotelBookActivity(String... packageID) {
		if (detail != null) {

			Intent intent = new Intent(this, HotelBookActivity.class);

			intent.putExtra("id", detail.HotelID);
			if (packageID != null && packageID.length != 0 && packageID[0] != null) {
				intent.putExtra("pid", packageID[0]);
			}
			if (paramsMap != null) {
				intent.putExtra("checkIn", paramsMap.get("checkin"));
				intent.putExtra("checkOut", paramsMap.get("checkout"));
			}
			startActivity(intent);
			MyUtils.animEnter(this);
		}
	}


	/**
	 * Inflates one titled comment row with optional text and pictures. Pictures get a height of
	 * 0.545 of the screen width (1080 px gives 588 px): a single picture is one ImageView showing
	 * the loading image until asyncImageLoader fills it, and several use an ImageViewPager.
	 */
	private View genSingleCommentView(HotelDetailEntiy.FeatureItem comment) {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.hotel_detail_room_list_item, null);
		HotelDetailSubTitleView subTitleView = (HotelDetailSubTitleView) layout
				.findViewById(R.id.subTitleView);
		subTitleView.setTitle(comment.FeaturedName);
		if (Utils.isEmpty(comment.Comment)) {
			layout.findViewById(R.id.textViewContent).setVisibility(View.GONE);
		} else {
			((TextView) layout.findViewById(R.id.textViewContent))
					.setText(comment.Comment);
		}

		if (comment.PicUrl != null && comment.PicUrl.size() > 0) {
			int width = Utils.screenWidth;
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, (int) (width * 0.545));
			if (comment.PicUrl.size() == 1) {
				ImageView imageView = new ImageView(this);
				imageView.setScaleType(ImageView.ScaleType.CENTER);
				imageView.setImageResource(R.drawable.loadinghotellistimg);

				imageView.setLayoutParams(lp);
				ImagePickerUtil.LoadOneImage(asyncImageLoader,
						comment.PicUrl.get(0), imageView);
				layout.addView(imageView);
			} else {

				ImageViewPager images = new ImageViewPager(this,
						comment.PicUrl);

				images.setLayoutParams(lp);
				layout.addView(images);

				images.setImageShowType(ImageViewPager.ImageShowType.MultiImages);

			}

		}

		return layout;
	}

	/**
	 * Toggles on the visibility of layoutFacilitiesContent. On the first expansion it fills the
	 * tag flow layout from FacilityList, with an intent for the first facility's category, and
	 * wires the "more" link once.
	 */
	private void onFacilitiesClicked() {
		View layout = findViewById(R.id.layoutFacilitiesContent);
		if (layout.getVisibility() == View.VISIBLE) {
			layout.setVisibility(View.GONE);
			iconTitleFacilities.setVisibility(View.VISIBLE);
			findViewById(R.id.lineTitleFacilities).setVisibility(View.GONE);
		} else {
			layout.setVisibility(View.VISIBLE);
			gridViewFacilities.setVisibility(View.VISIBLE);
			iconBottomFacilities.setVisibility(View.VISIBLE);
			lineBottomFacilities.setVisibility(View.VISIBLE);
			layoutMoreFacilities.setVisibility(View.VISIBLE);
			iconTitleFacilities.setVisibility(View.GONE);
			findViewById(R.id.lineTitleFacilities).setVisibility(View.VISIBLE);
			if (!hasFacilitiesViewFirstSet) {
				gridViewFacilities.setVisibility(View.GONE);
				
				Intent intent = new Intent(this,
						ReviewParentViewPagerActivity_.class);
				intent.putExtra("hotelid", Integer.parseInt(detail.HotelID));
				intent.putExtra("InterestID", String.valueOf(hotelInterestID));
				intent.putExtra("title", "设施");
				intent.putExtra("TFTType",
						String.valueOf(detail.FacilityList.get(0).CategoryID));
				
				ViewUtil.setHotelTagsToFlowLayout(this, layoutTagsFacilities,
						detail.FacilityList, intent);
				hasFacilitiesViewFirstSet = true;
				layoutMoreFacilities.setOnClickListener(this);
			}
		}
	}

	/**
	 * Toggles on the visibility of layoutRoomList. The first expansion shows the room comment text
	 * when non-empty and appends one view per single comment; later expansions only reveal what
	 * was built.
	 */
	private void onRoomClicked() {
		boolean isExpansion = layoutRoomList.getVisibility() == View.VISIBLE;
		if (isExpansion) {
			layoutRoomList.setVisibility(View.GONE);
			iconTitleRoom.setVisibility(View.GONE);
			iconBottomRoom.setVisibility(View.GONE);
			lineBottomRoom.setVisibility(View.GONE);
			layoutMoreRoom.setVisibility(View.GONE);
			findViewById(R.id.lineTitleRoom).setVisibility(View.GONE);
		} else {
			layoutRoomList.setVisibility(View.VISIBLE);
			iconTitleRoom.setVisibility(View.INVISIBLE);
			iconBottomRoom.setVisibility(View.VISIBLE);
			lineBottomRoom.setVisibility(View.VISIBLE);
			layoutMoreRoom.setVisibility(View.VISIBLE);
			findViewById(R.id.lineTitleRoom).setVisibility(View.VISIBLE);
			if (!hasRoomViewFirstSet) {
				hasRoomViewFirstSet = true;

				if (detail.RoomComment.dorvezoComment == null
						|| detail.RoomComment.dorvezoComment.length() == 0) {
					textViewRoomDorvezoComment.setVisibility(View.GONE);
				} else {
					textViewRoomDorvezoComment
							.setText(detail.RoomComment.dorvezoComment);
				}
				if (detail.RoomComment.singleComments != null
						&& detail.RoomComment.singleComments.size() > 0) {
					for (HotelDetailEntiy.FeatureItem comment : detail.RoomComment.singleComments) {
						View item = genSingleCommentView(comment);
						layoutRoomList.addView(item);
					}
				}
				findViewById(R.id.layoutMoreRoom).setOnClickListener(this);
			}

		}

	}

	/**
	 * Toggles on the visibility of layoutFoodList. The first expansion builds tags from
	 * FoodComment, with a review intent for the first item's category, and wires the "more" link
	 * once.
	 */
	private void onFoodClicked() {
		boolean isExplainsion = layoutFoodList.getVisibility() == View.VISIBLE;
		if (isExplainsion) {
			layoutFoodList.setVisibility(View.GONE);
			iconTitleFood.setVisibility(View.VISIBLE);
			iconBottomFood.setVisibility(View.GONE);
			lineBottomFood.setVisibility(View.GONE);
			layoutMoreFood.setVisibility(View.GONE);
			findViewById(R.id.lineTitleFood).setVisibility(View.GONE);
			layoutTagsFood.setVisibility(View.GONE);
		} else {
			layoutFoodList.setVisibility(View.VISIBLE);
			iconTitleFood.setVisibility(View.GONE);
			iconBottomFood.setVisibility(View.VISIBLE);
			lineBottomFood.setVisibility(View.VISIBLE);
			layoutMoreFood.setVisibility(View.VISIBLE);
			findViewById(R.id.lineTitleFood).setVisibility(View.VISIBLE);
			layoutTagsFood.setVisibility(View.VISIBLE);
			if (!hasFoodViewFirstSet) {
				hasFoodViewFirstSet = true;

				Intent intent = new Intent(this,
						ReviewParentViewPagerActivity_.class);
				intent.putExtra("hotelid", Integer.parseInt(detail.HotelID));
				intent.putExtra("TFTType",
						String.valueOf(detail.FoodComment.get(0).CategoryID));
				intent.putExtra("title", "美食");
				intent.putExtra("InterestID", String.valueOf(hotelInterestID));
				ViewUtil.setHotelTagsToFlowLayout(this, layoutTagsFood,
						detail.FoodComment, intent);
				findViewById(R.id.layoutMoreFood).setOnClickListener(this);
			}

		}

	}

	/**
	 * Same toggle as onFoodClicked for the feature section, built from FeatureList; here HotelID
	 * is passed as a string rather than parsed.
	 */
	private void onFeatureClicked() {
		boolean isExplainsion = layoutFeatureList.getVisibility() == View.VISIBLE;
		if (isExplainsion) {
			layoutFeatureList.setVisibility(View.GONE);
			iconTitleFeature.setVisibility(View.VISIBLE);
			iconBottomFeature.setVisibility(View.GONE);
			lineBottomFeature.setVisibility(View.GONE);
			layoutMoreFeature.setVisibility(View.GONE);
			findViewById(R.id.lineTitleFeature).setVisibility(View.GONE);
			layoutTagsFeature.setVisibility(View.GONE);
		} else {
			layoutFeatureList.setVisibility(View.VISIBLE);
			iconTitleFeature.setVisibility(View.GONE);
			iconBottomFeature.setVisibility(View.VISIBLE);
			lineBottomFeature.setVisibility(View.VISIBLE);
			layoutMoreFeature.setVisibility(View.VISIBLE);
			findViewById(R.id.lineTitleFeature).setVisibility(View.VISIBLE);
			layoutTagsFeature.setVisibility(View.VISIBLE);
			if (!hasFeatureViewFirstSet) {
				hasFeatureViewFirstSet = true;
				Intent intent = new Intent(this,
						ReviewParentViewPagerActivity_.class);
				intent.putExtra("hotelid", detail.HotelID);
				intent.putExtra("InterestID", String.valueOf(hotelInterestID));
				intent.putExtra("title", "特色");
				intent.putExtra("TFTType",
						String.valueOf(detail.FeatureList.get(0).CategoryID));
				ViewUtil.setHotelTagsToFlowLayout(this, layoutTagsFeature,
						detail.FeatureList, intent);
				findViewById(R.id.layoutMoreFeature).setOnClickListener(this);
			}

		}

	}

	/**
	 * Same toggle for entertainment; it indexes EntertainmentList.get(0) on the first expansion,
	 * so that list must have an entry.
	 */
	private void onEntertainmentClicked() {
		boolean isExplainsion = layoutEntertainmentList.getVisibility() == View.VISIBLE;
		if (isExplainsion) {
			layoutEntertainmentList.setVisibility(View.GONE);
			iconTitleEntertainment.setVisibility(View.VISIBLE);
			iconBottomEntertainment.setVisibility(View.GONE);
			lineBottomEntertainment.setVisibility(View.GONE);
			layoutMoreEntertainment.setVisibility(View.GONE);
			findViewById(R.id.lineTitleEntertainment).setVisibility(View.GONE);
			layoutTagsEntertainment.setVisibility(View.GONE);
		} else {
			layoutEntertainmentList.setVisibility(View.VISIBLE);
			iconTitleEntertainment.setVisibility(View.GONE);
			iconBottomEntertainment.setVisibility(View.VISIBLE);
			lineBottomEntertainment.setVisibility(View.VISIBLE);

			layoutMoreEntertainment.setVisibility(View.VISIBLE);
			findViewById(R.id.lineTitleEntertainment).setVisibility(
					View.VISIBLE);
			layoutTagsEntertainment.setVisibility(View.VISIBLE);
			if (!hasEntertainmentViewFirstSet) {
				hasEntertainmentViewFirstSet = true;
				Intent intent = new Intent(this,
						ReviewParentViewPagerActivity_.class);
				intent.putExtra("hotelid", Integer.parseInt(detail.HotelID));
				intent.putExtra("InterestID", String.valueOf(hotelInterestID));

				intent.putExtra("title", "玩点");
				intent.putExtra("TFTType",
						String.valueOf(detail.EntertainmentList.get(0).CategoryID));

				ViewUtil.setHotelTagsToFlowLayout(this, layoutTagsEntertainment,
						detail.EntertainmentList, intent);

				findViewById(R.id.layoutMoreEntertainment).setOnClickListener(
						this);
			}

		}
	}

	/**
	 * Toggles on the visibility of layoutMap. Collapsing hides every address part and pauses
	 * mapView. Expanding shows the address and arrival parts that have content; the first
	 * expansion also fills them, wires navigation and creates a native map in China or a web map
	 * elsewhere. Each expansion then shows only the map matching IsInChina.
	 */
	private void onAddressClicked() {
		boolean isExplainsion = layoutMap.getVisibility() == View.VISIBLE;

		boolean isInChina = detail.IsInChina;
		if (isExplainsion) {
			iconTitleAddress.setVisibility(View.VISIBLE);
			subTitleViewAddress.setVisibility(View.GONE);
			subTitleViewArrival.setVisibility(View.GONE);
			textViewAddress.setVisibility(View.GONE);
			layoutArrival.setVisibility(View.GONE);
			layoutMap.setVisibility(View.GONE);
			iconBottomAddress.setVisibility(View.GONE);
			findViewById(R.id.lineTitleAddress).setVisibility(View.GONE);
			mapView.setVisibility(View.GONE);
			mapView.onPause();
			layoutMapViewHtml.setVisibility(View.GONE);
		} else {
			iconTitleAddress.setVisibility(View.INVISIBLE);
			if (detail.AddressInfo.Address != null
					&& detail.AddressInfo.Address.trim().length() > 0) {
				subTitleViewAddress.setVisibility(View.VISIBLE);
				textViewAddress.setVisibility(View.VISIBLE);
			}
			if (detail.AddressInfo.ArrivalAndDeparture != null) {
				subTitleViewArrival.setVisibility(View.VISIBLE);
				layoutArrival.setVisibility(View.VISIBLE);
			}
			layoutMap.setVisibility(View.VISIBLE);
			iconBottomAddress.setVisibility(View.VISIBLE);
			findViewById(R.id.lineTitleAddress).setVisibility(View.VISIBLE);

			if (!hasMapViewFirstSet) {
				hasMapViewFirstSet = true;
				if (detail.AddressInfo.Address != null
						&& detail.AddressInfo.Address.trim().length() > 0) {
					subTitleViewAddress.setVisibility(View.VISIBLE);
					textViewAddress.setVisibility(View.VISIBLE);
					textViewAddress.setText(detail.AddressInfo.Address);
				}
				if (detail.AddressInfo.ArrivalAndDeparture != null) {
					View arrivedView = getArrivedView(detail.AddressInfo.ArrivalAndDeparture);
					if (arrivedView != null) {
						subTitleViewArrival.setVisibility(View.VISIBLE);
						layoutArrival.addView(arrivedView);
					}
				}

				// Navigation is wired for both map kinds, but latitude, longitude and map are set
				// only by initMap.
				viewNavigate.setOnClickListener(onNavigateButtonClickListener);

				// native map inside China, web map elsewhere
				if (isInChina) {
					initMap();
				} else {
					mapWebView = new HTML5WebView(this,null,null);
					mapWebView.setTitleVisiable(false);
					mapWebView.getSettings().setBuiltInZoomControls(false);
					layoutMapViewHtml.addView(mapWebView.getLayout());
					loadHtmlMap(detail.HotelMapUrl);
				}

			}
			
			// Each expansion resumes the native map in China, matching the onPause made when the
			// section collapses.
			if(isInChina)
			{
				layoutMapViewHtml.setVisibility(View.GONE);
				mapView.setVisibility(View.VISIBLE);
				mapView.onResume();
			}
			else
			{
				mapView.setVisibility(View.GONE);
				layoutMapViewHtml.setVisibility(View.VISIBLE);
			}


		}

	}

	/**
	 * Does nothing while the web map has not been created.
	 */
	private void loadHtmlMap(String mapUrl) {
		if(mapWebView!=null){
			mapWebView.loadUrl(mapUrl);
		}
	
	}



	/**
	 * Picks the navigation app by installed package, first match wins: the AMap app, then Baidu
	 * Maps, then Google Maps. If none is installed, map stays "" and navigation uses the web
	 * directions page.
	 */
	private void initMap() {

		try {
			latitude = detail.GLat;
			longitude = detail.GLon;
			List<String> installedPackages = Utils.GetAllPackageName(this);
			map = "";
			if (installedPackages.contains("com.autonavi.minimap")) {
				map = "gaode";
			} else if (installedPackages.contains("com.baidu.BaiduMap")) {
				map = "baidu";
			} else if (installedPackages.contains("com.google.android.apps.maps")) {
				map = "google";
			}
			Utils.loadHistoryLocationInfo(this);

			// The first call creates the native map; later calls reuse aMap and only add the
			// marker and move the camera.
			if (aMap == null) {

				mapView.onCreate(null);
				aMap = mapView.getMap();
				aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {

					@Override
					public void onMapLoaded() {

					}
				});

				aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
							@Override
							public boolean onMarkerClick(Marker marker) {
								return false;
							}
						});

			}

			mapView.post(new Runnable() {

				@Override
				public void run() {
					// Keeps the map at least two thirds of the screen height: on a 1920 px screen
					// a map measured below 1280 px is set to 1280 px.
					int minLayoutHeight = Utils.screenHeight * 2 / 3;
					if (mapView.getMeasuredHeight() < minLayoutHeight) {
						ViewGroup.LayoutParams lp = mapView.getLayoutParams();
						lp.height = minLayoutHeight;
						mapView.setLayoutParams(lp);
					}

				}
			});




			// The coordinates go through String.valueOf before parsing, so a missing value becomes
			// "null" and throws NumberFormatException; the catch then hides the map layout.
			LatLng destination = new LatLng(Double.valueOf(String.valueOf(latitude)),
					Double.valueOf(String.valueOf(longitude)));

			// The marker's icon is a bitmap of a view showing the hotel name, in place of the
			// default pin.
			aMap.addMarker(new MarkerOptions()

					.position(destination).title("")
					.icon(BitmapDescriptorFactory
									.fromBitmap(ViewUtil
											.getViewBitmap(ViewUtil.getView(
													getLayoutInflater(),
													detail.HotelName))))
					.perspective(true).draggable(true));


			// Moves to the hotel at zoom 15 with no tilt or bearing, animated over 1000 ms.
			aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
					destination, 15f,
					0, 0)), 1000, null);

		} catch (Exception ex) {
			D.toastWhileDebug("地图模块出错");
			if (layoutMap != null)
				layoutMap.setVisibility(View.GONE);
		}

	}

	// opens driving directions in the map app picked in initMap
	View.OnClickListener onNavigateButtonClickListener = new View.OnClickListener() {

		// Builds a driving-directions intent from the device's last GPS position to the hotel,
		// according to map. "google" and "" share a web directions URI, and "google" also targets
		// the maps app's activity; "gaode" uses the app's route URI scheme with its package set,
		// and "baidu" parses an intent URI naming that app's package.
		@Override
		public void onClick(View v) {

			Intent intent = new Intent();
			if (map == "google" || map == "") {
				Uri uri = Uri
						.parse("http://ditu.google.cn/maps?f=d&source=s_d&saddr="
								+ Utils.gpsLatitude
								+ ","
								+ Utils.gpsLongtitude
								+ "&daddr="
								+ latitude
								+ ","
								+ longitude + "&hl=zh");
				intent = new Intent(Intent.ACTION_VIEW, uri);
				if(map=="google"){
					intent.addFlags(0);
					intent.setClassName("com.google.android.apps.maps",
							"com.google.android.maps.MapsActivity");

				}

			} else if (map == "gaode") {

				intent= new Intent(
						"android.intent.action.VIEW",
						android.net.Uri
								.parse("androidamap://route?sourceApplication=周末酒店&slat="+Utils.gpsLatitude+"&slon="+Utils.gpsLongtitude+"&sname=我的位置&dlat="
										+latitude+"&dlon="+longitude+"&dname="+
										detail.HotelName+"&dev=0&m=0&t=2&showType=1"));
				intent.setPackage("com.autonavi.minimap");
			} else if (map == "baidu") {

				try {
					intent = Intent
							.getIntent("intent://map/direction?origin=latlng:"
									+ Utils.gpsLatitude
									+ ","
									+ Utils.gpsLongtitude
									+ "|name:我的位置&destination=latlng:"
									+ latitude
									+ ","
									+ longitude
									+ "|name:"
									+ detail.HotelName
									+ "&mode=driving&origin_region="+Utils.city+"&src=示例公司|周末酒店"
									+ "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}


			}

			// The analytics event is submitted after the intent has been started and reports the
			// chosen map type, or "defalut" when it is empty.
			startActivity(intent);

			AnalyticsUtil.AnalyticsEventBuilder
					.newInstance("EVNavigateClick_HotelDetail")
					.putParam("mapType", TextUtils.isEmpty(map)?"defalut":map)
					.putParam("hotelName", detail==null?"":detail.HotelName)
					.putParam("hotelID", id).addLoginState().submit();

		}
	};

	/**
	 * Builds the arrival block: the title is shown, the description hidden, and one text row is
	 * added per item. A null block returns null, and the caller then adds nothing.
	 */
	private View getArrivedView(HotelDetailInfoBlock ArrivalAndDeparture) {
		if (ArrivalAndDeparture == null)
			return null;
		View arrivedView = LayoutInflater.from(this).inflate(
				R.layout.hotel_detail_info_block, null);
		arrivedView.findViewById(R.id.hotel_detail_info_block_title)
				.setVisibility(View.VISIBLE);
		arrivedView.findViewById(R.id.hotel_detail_info_block_description)
				.setVisibility(View.GONE);
		LinearLayout itemLayout = (LinearLayout) arrivedView
				.findViewById(R.id.hotel_detail_info_block_item_layout);
		for (HotelDetailInfoBlockItem item : ArrivalAndDeparture.Items) {
			View itemView = LayoutInflater.from(this).inflate(
					R.layout.hotel_detail_info_block_item, null);
			TextView itemTextView = (TextView) itemView
					.findViewById(R.id.hotel_detail_info_block_itemtext);
			itemTextView.setText(item.content);
			itemLayout.addView(itemView);
		}
		return arrivedView;
	}
}
