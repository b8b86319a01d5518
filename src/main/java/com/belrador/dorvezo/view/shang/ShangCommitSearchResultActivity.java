/*
 * Searches hotels as the user types and, when a result is tapped, asks the server whether the user
 * may comment on that hotel. Text changes of the search field pass through an RxJava chain. Blank
 * text records a clear time and shows the theme-group placeholder in container. Other text is
 * debounced 400 ms, sent to the hotel search service on an IO thread, and delivered on the main
 * thread to showSearchResultFragment in container2. The clear time in searchTimeStamp and the
 * request time in searchRequestTimeStamp let late responses be dropped, and the chain's
 * subscription is kept so onDestroy can end it.
 */
package com.belrador.dorvezo.view.shang;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewTextChangeEvent;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.adapter.ThemeListHotelSearchResultListAdapter;
import com.belrador.dorvezo.api.CommentAPI;
import com.belrador.dorvezo.api.HotelAPI;
import com.belrador.dorvezo.api.ProgressSubscriber;
import com.belrador.dorvezo.entity.SuggestHotelItemIEntity;
import com.belrador.dorvezo.entity.ThemeGroupInfoEntity;
import com.belrador.dorvezo.entity.DorvezoRequestParams;
import com.belrador.dorvezo.my.base.common.MyUserManager;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.MyDialog;
import com.belrador.dorvezo.utils.MyDialogListener;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.SecurityUtil;
import com.belrador.dorvezo.utils.StatusBarUtils;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.utils.analytics.AnalyticsUtil;
import com.belrador.dorvezo.view.BaseActivity;
import com.belrador.dorvezo.view.MySearchView;
import com.belrador.dorvezo.view.customview.ThemeGroupView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ShangCommitSearchResultActivity extends BaseActivity {
	private MySearchView searchView;
	private ListView listView;
	private View back;
	private Fragment fragmentNoSearch;
	
	private View viewAddHotel;
	
	/**
	 * Time the query last became blank; showSearchResultFragment drops any response whose request
	 * started before it.
	 */
	private long searchTimeStamp = 0;
	
	/**
	 * Start time of the newest search request started so far, written on an IO thread inside
	 * switchMap and read on the main thread in onNext, hence volatile; only one value is kept.
	 */
	private volatile long searchRequestTimeStamp = 0;
	
	private Subscription searchSubscription;
	
	private ThemeListHotelSearchResultListAdapter searchResultAdapter;
	/**
	 * Last list delivered by the search chain and handed to the adapter; item clicks index into it
	 * by row position.
	 */
	ArrayList<SuggestHotelItemIEntity> searchResultList;
	public static final int MESSAGE_SHOW_NO_SEARH_FRAGMENT = 5;
	/**
	 * Latest non-blank text, later passed to the adapter as its keyword.
	 */
	String searchKey;
	
	AbsListView.OnScrollListener onListViewScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Hides the keyboard as soon as the user starts dragging the list, not on flings or
			// when scrolling stops.
			if(scrollState == SCROLL_STATE_TOUCH_SCROLL){
				Utils.hideSoftInput(ShangCommitSearchResultActivity.this);
			}
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shang_commint_search_result);
		
		// 增加title距顶部的高度
		int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
		final int statusBarHeightDp = DensityUtil.px2dip(this, statusBarHeight);
		RelativeLayout layout = findViewById(R.id.layout_title);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
		// The title is pushed down by however much the status bar exceeds 24 dp: a 32 dp status
		// bar gives an 8 dp top margin, and a 24 dp bar gives none.
		layoutParams.topMargin = DensityUtil.dip2px(this, (statusBarHeightDp - 24));
		layout.setLayoutParams(layoutParams);
		
		searchView = findViewById(R.id.mySearchView1);
		listView = findViewById(R.id.listViewSearchResult);
		back = findViewById(R.id.back);
		listView.setOnScrollListener(onListViewScrollListener);
		back.setOnClickListener(onClickListener);
		searchView.setOnQueryTextListener(onQueryTextListener);
		// The adapter starts with no data; showSearchResultFragment fills it later through
		// setDataList.
		searchResultAdapter = new ThemeListHotelSearchResultListAdapter(ShangCommitSearchResultActivity.this, null);
		listView.setAdapter(searchResultAdapter);
		listView.setOnItemClickListener(onItemClickListener);
		
		viewAddHotel = findViewById(R.id.layoutAddHotel);
		viewAddHotel.setBackgroundDrawable(Utils.shape.getShapeAddHotelViewBackground(getApplication()));
		viewAddHotel.setOnClickListener(onClickListener);
		// The add-hotel bar stays hidden until the first result list is shown.
		viewAddHotel.setVisibility(View.GONE);
		
		// Subscribed on the main thread because the text-change events come from a view; the
		// returned subscription is stored for onDestroy.
		searchSubscription = RxTextView.textChangeEvents(searchView.getEditText())
		.filter(new Func1<TextViewTextChangeEvent, Boolean>() {
			@Override
			public Boolean call(TextViewTextChangeEvent textViewTextChangeEvent) {
				String key = textViewTextChangeEvent.text().toString();
				// Blank input such as "   " is filtered out before debounce, so it sends no
				// request; instead it records the clear time, hides results and shows the
				// placeholder at once.
				if(key.trim().length() == 0)
				{
					searchTimeStamp = Calendar.getInstance().getTimeInMillis();
					hideSearchResultFragment();
					showNoSearchFragment();
					return false;
				}
				// Stored here, before debounce, so searchKey already holds the newest text when a
				// response arrives.
				searchKey = key;
				return true;
			}
		})
		.debounce(400, TimeUnit.MILLISECONDS)  //防抖缓冲时间,400毫秒后发射最新一次的数据
		.map(new Func1<TextViewTextChangeEvent, Map<String,String>>() {
			@Override
			public Map<String, String> call(TextViewTextChangeEvent textViewTextChangeEvent) {
				// Request parameters are the untrimmed text as keyword and a fixed count of 20.
				Map<String,String> map = new HashMap<>();
				map.put("keyword", textViewTextChangeEvent.text().toString());
				map.put("count", "20");
				return map;
			}
		})
		.observeOn(Schedulers.io())
		.switchMap(new Func1<Map<String,String>, Observable<ArrayList<SuggestHotelItemIEntity>>>() {
			@Override
			public Observable<ArrayList<SuggestHotelItemIEntity>> call(Map<String, String> queryParams) {
				// switchMap unsubscribes from the previous request when a new query arrives, so
				// only the newest response reaches onNext; the start time is recorded for the
				// staleness check.
				searchRequestTimeStamp = Calendar.getInstance().getTimeInMillis();
				// A failed request becomes an empty stream, so nothing is shown for that query and
				// the chain stays alive; letting the error through would end the subscription and
				// stop all later searches.
				return HotelAPI.getInstance().getService().getSearchHotelResult(queryParams)
						.onErrorResumeNext(Observable.<ArrayList<SuggestHotelItemIEntity>>empty());
			}
		})
		.subscribeOn(AndroidSchedulers.mainThread())
		.observeOn(AndroidSchedulers.mainThread())   //监听在主线程
		.subscribe(new Subscriber<ArrayList<SuggestHotelItemIEntity>>() {
			@Override
			public void onCompleted() {
			}
			@Override
			public void onError(Throwable e) {
				// Reached only if the chain itself fails; after this the subscription is finished
				// and typing no longer searches.
				System.out.println(e.getLocalizedMessage());
			}

			@Override
			public void onNext(ArrayList<SuggestHotelItemIEntity> list) {
				// A response can arrive after the field was cleared; it is ignored then so the
				// placeholder stays.
				if (searchView.getEditText().getText().toString().trim().length() == 0)
					return;
				searchResultList = list;
				// The request time lets showSearchResultFragment drop results older than the last clear.
				showSearchResultFragment(searchKey, searchRequestTimeStamp);
			}
		});
	}
	
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Guards against a position that no longer exists in searchResultList, or a null
			// entry.
			if(searchResultList == null || searchResultList.size() <= position || searchResultList.get(position) == null)
				return;
			String hotelID = searchResultList.get(position).getId();
			String hotelName = searchResultList.get(position).getName();
			// The permission check starts first; the selection analytics event is sent without
			// waiting for its answer.
			tryCommentHotel(hotelID, hotelName);
			AnalyticsUtil.AnalyticsEventBuilder.newInstance("EVSelectHote_SearchHotelPage")
					.putParam("hotelName", hotelName)
					.putParam("hotelID", hotelID)
					.submit();
		}
	};
	
	MySearchView.OnQueryTextListener onQueryTextListener = new MySearchView.OnQueryTextListener() {
		@Override
		public boolean onQueryTextSubmit(String query) {
			// Submitting only closes the keyboard; searching is driven by the text-change chain,
			// so onQueryTextChange does nothing with the text either.
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			return true;
		}
		
		@Override
		public boolean onQueryTextChange(String newText) {
			return false;
		}
	};
	
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()){
				case R.id.back:
				case R.id.imageViewBack:
					onBackPressed();
					break;
				case R.id.layoutAddHotel:
					gotoAddHotelActivity();
					// The event name depends on whether searchResultList counts as empty to
					// Utils.isEmpty, separating adding a hotel with no results from adding one
					// despite results.
					AnalyticsUtil.AnalyticsEventBuilder.newInstance(Utils.isEmpty(searchResultList) ? "EVNoResultAdd_SearchHotelPage" : "EVNoWantAdd_SearchHotelPage")
							.submit();
					break;
			}
		}
	};
	
	// 访问服务器判断用户是否可评论
	private void tryCommentHotel(String hotelID, String hotelName) {
		// The request carries the user ID and hotel ID and is signed by SecurityUtil.addSign with
		// the action name before being turned into a map and sent.
		DorvezoRequestParams params = new DorvezoRequestParams();
		// Concatenating with "" turns the ID into a String whatever its type.
		params.put("userID", "" + MyUserManager.Companion.getUserID());
		params.put("hotelID", hotelID);
		SecurityUtil.addSign(params, "GetUserCanWriteComment40");

		ProgressSubscriber<String> subscriber = new ProgressSubscriber<String>() {
			@Override
			public void onNext(String responseString) {
				// If canWrite is true, the comment editor opens with the returned orderID. If it
				// is false, the server's message is shown in a dialog. Unparseable JSON or a
				// missing canWrite ends in a toast.
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					// orderID is read only when canWrite is true. If it is missing then, getString
					// throws and the toast is shown.
					boolean canWrite = jsonObject.getBoolean("canWrite");
					if(canWrite){
						String orderID = jsonObject.getString("orderID");
						Utils.go.gotoWriteCommentActivity(ShangCommitSearchResultActivity.this, hotelName, hotelID, orderID);
					}else {
						// 消息整理, 原始字段1: msg 字段2: Message 字段3: message
						String errorMessage = jsonObject.has("msg")     ? jsonObject.getString("msg")     :
											  jsonObject.has("Message") ? jsonObject.getString("Message") :
											  jsonObject.has("message") ? jsonObject.getString("message") : "未知错误";

						// The dialog's confirm button only dismisses it; the user stays on the
						// search page.
						final MyDialog dialog = MyDialog.createDialog(ShangCommitSearchResultActivity.this);
						dialog.setTitle("提示").setMessage(errorMessage).setSureListener(new MyDialogListener() {
							@Override
							public void OnSureListener() {
								super.OnSureListener();
								dialog.dismiss();
							}
						}).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					MyUtils.showToast(ShangCommitSearchResultActivity.this, "获取信息失败");
				}
			}

			@Override
			public void onException(Throwable e) {
				// Network or service errors get the same toast as a bad response.
				MyUtils.showToast(ShangCommitSearchResultActivity.this,"获取信息失败");
			}
		};
		subscriptionList.add(subscriber);
		CommentAPI.getInstance().checkUserCanWriteComment(params.toMap(), subscriber);
	}
	

	private void showSearchResultFragment(String searchKey, long searchTimeStamp) {
		// A timestamp of 0 is never dropped. Otherwise a response is dropped when the field was
		// cleared after its request began: with the request at 900 ms and the clear at 1000 ms,
		// 1000 > 900, so it returns.
		if (searchTimeStamp != 0 && this.searchTimeStamp > searchTimeStamp) {
			return;
		}
		// Showing results hides the placeholder, shows container2, hands the keyword and current
		// list to the adapter and reveals the add-hotel bar.
		hideNoSearchFragment();
		
		View containView2 = findViewById(R.id.container2);
		containView2.setVisibility(View.VISIBLE);
		searchResultAdapter.setKeyword(searchKey);
		searchResultAdapter.setDataList(searchResultList);
		searchResultAdapter.notifyDataSetChanged();
		viewAddHotel.setVisibility(View.VISIBLE);
	}
	
	private void gotoAddHotelActivity() {
		Intent intent = new Intent(this, HotelAddActivity_.class);
		startActivity(intent);
		MyUtils.animEnter(this);
	}
	
	ArrayList<ThemeGroupInfoEntity> themeGroupList;
	
	private void showNoSearchFragment() {
		// Theme groups come from the cached attraction query result; if it or its group list is
		// missing or empty, nothing changes and container keeps its state.
		if(Utils.common.getQueryAttractionResultEntity() == null)
			return;
		themeGroupList = Utils.common.getQueryAttractionResultEntity().getThemsGroupList();
		if(themeGroupList == null || themeGroupList.isEmpty()){
			return;
		}
		// Created once and reused; on later calls isAdded is true, so only container's visibility
		// is restored.
		if (fragmentNoSearch == null) {
			fragmentNoSearch = NoSearchFragment.getInstance(themeGroupList);
		}
		View containView = findViewById(R.id.container);
		containView.setVisibility(View.VISIBLE);
		if (!fragmentNoSearch.isAdded() && findViewById(R.id.container).getVisibility() == View.VISIBLE) {
			try {
				// A failed commit is only printed.
				getSupportFragmentManager().beginTransaction().add(R.id.container, fragmentNoSearch).commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void hideNoSearchFragment() {
		// Hides container only once the placeholder has been added; INVISIBLE keeps its layout
		// space.
		if (fragmentNoSearch != null && fragmentNoSearch.isAdded()) {
			View containView = findViewById(R.id.container);
			containView.setVisibility(View.INVISIBLE);
		}
	}
	
	private void hideSearchResultFragment() {
		// Only the container is hidden; the adapter keeps its old list until the next result.
		View containView2 = findViewById(R.id.container2);
		containView2.setVisibility(View.INVISIBLE);
	}
	
	View.OnTouchListener onTouchHideSoftInputListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returns false so the touch still reaches the view's normal handling after the
			// keyboard is closed on finger-up.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				Utils.hideSoftInput(ShangCommitSearchResultActivity.this);
			}
			return false;
		}
	};
	
	/**
	 * Placeholder listing one ThemeGroupView per theme group and a label naming the selected city.
	 * The groups travel in the arguments bundle under "dataList", so they are available again when
	 * the framework recreates the fragment.
	 */
	public static class NoSearchFragment extends Fragment {
		ScrollView scrollView;
		ArrayList<ThemeGroupInfoEntity> dataList;
		
		View.OnTouchListener onTouchHideSoftInputListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					Utils.hideSoftInput(getActivity());
				}
				return false;
			}
		};
		
		/**
		 * Public no-argument constructor the framework uses to recreate the fragment; data comes
		 * from arguments, not constructor parameters.
		 */
		public NoSearchFragment() {
		}
		
		public static NoSearchFragment getInstance(ArrayList<ThemeGroupInfoEntity> entities) {
			NoSearchFragment fragment = new NoSearchFragment();
			Bundle arguments = new Bundle();
			arguments.putSerializable("dataList", entities);
			fragment.setArguments(arguments);
			return fragment;
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_no_search, container, false);
			View view = rootView.findViewById(R.id.scrollview);
			// Touching the scroll area hides the keyboard on finger-up.
			view.setOnTouchListener(onTouchHideSoftInputListener);

			LinearLayout layoutThemes = rootView.findViewById(R.id.layoutThemes);
			dataList = (ArrayList<ThemeGroupInfoEntity>) getArguments().getSerializable("dataList");
			if(dataList != null){
				for (ThemeGroupInfoEntity themeGroupInfoEntity : dataList) {
					ThemeGroupView themeGroupView = new ThemeGroupView(getActivity());
					themeGroupView.setVo(themeGroupInfoEntity);
					layoutThemes.addView(themeGroupView);
				}
			}

			TextView textViewCityName = rootView.findViewById(R.id.textViewCityName);
			// The label is set only when a selected city has a name; otherwise the layout's own
			// text remains.
			if(Utils.selectedCity != null && Utils.selectedCity.getName() != null)
				textViewCityName.setText("按" + Utils.selectedCity.getName() + "查找");
			return rootView;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Ends the search chain so a late response cannot update views of a destroyed activity.
		if (searchSubscription != null) {
			searchSubscription.unsubscribe();
		}
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// The keyboard is closed before leaving so it does not linger over the previous screen.
		Utils.hideSoftInput(this);
		super.onBackPressed();
	}
}
