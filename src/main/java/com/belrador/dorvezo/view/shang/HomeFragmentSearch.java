/*
 * Hotel search tab that collects a city, stay dates, a price and star range, and filter tags, then
 * opens a hotel list built from them. Picker screens are started with startActivity and report
 * back by posting a sticky SearchItemChangeEvent. onResume applies that event to the matching
 * field and label and then removes it. While the user types, an Rx chain fetches hotel-name
 * suggestions into a list that covers the ad banner. Back closes that list before leaving, and the
 * chain is unsubscribed in onDestroyView.
 */
package com.belrador.dorvezo.view.shang;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewTextChangeEvent;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.adapter.ThemeListHotelSearchResultListAdapter;
import com.belrador.dorvezo.api.HotelAPI;
import com.belrador.dorvezo.core.AsyncImageLoader;
import com.belrador.dorvezo.entity.CityEntity;
import com.belrador.dorvezo.entity.CommentTag;
import com.belrador.dorvezo.entity.ProLoadAppData;
import com.belrador.dorvezo.entity.SearchInterestHotelResultEntity;
import com.belrador.dorvezo.entity.SuggestHotelItemIEntity;
import com.belrador.dorvezo.utils.DateUtil;
import com.belrador.dorvezo.utils.FrescoImageUtils;
import com.belrador.dorvezo.utils.ImagePickerUtil;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.utils.analytics.AnalyticsUtil;
import com.belrador.dorvezo.view.CitySelectActivity;
import com.belrador.dorvezo.view.MySearchView;
import com.belrador.dorvezo.view.customview.ShangSearchCaseItemView;
import com.belrador.dorvezo.view.customview.TitleView;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@EFragment(R.layout.fragment_home_search)
public class HomeFragmentSearch extends BaseHomeFragment {

	@ViewById
	SimpleDraweeView imageViewAD;
	@ViewById
	MySearchView searchView;
	@ViewById
	ShangSearchCaseItemView searchItemAddress,searchItemDate,searchItemPrice,searchItemMore,searchItemPersonCount,searchItemTripType;
	@ViewById
	TitleView titleView;
	@ViewById
	TextView buttonSearch,textViewAD;
	@ViewById
	View viewBlank,layoutSearchView,layoutSearchResult;
	@ViewById
	ListView listViewSearchResult;
	@ViewById
	ScrollView scrollView;
	/**
	 * The slash format is used for the on-screen date label, and the dashed format below is used
	 * for the check-in and check-out extras sent to the hotel list.
	 */
	SimpleDateFormat displayDateFormat = new SimpleDateFormat("yyyy/MM/dd",Locale.getDefault());
	SimpleDateFormat extraDateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
	String dateString = "";
	int minPrice = 0;
	/**
	 * -1 means no upper price limit. It is shown as "不限" in the label and sent as "0" to the
	 * result page.
	 */
	int maxPrice = -1;
	/**
	 * Star filter in the string form the pickers and the result page exchange; "0" is the default
	 * value.
	 */
	String star = "0";
	Calendar startDate,endDate;
	CityEntity city;
	String starString;
	ArrayList<CommentTag> moreFilterTags;
	ArrayList<SuggestHotelItemIEntity> searchResultList;
	private ThemeListHotelSearchResultListAdapter searchResultAdapter;
	private Subscription suggestSubscription;

	@Override
	public void init() {
		titleView.setTranslucentStatus(mParent.usedTranslucentStatus);
		// The blank spacer view fills the status-bar area only when the parent activity draws
		// under a translucent status bar.
		if(mParent.usedTranslucentStatus){
			viewBlank.setVisibility(View.VISIBLE);
		}else {
			viewBlank.setVisibility(View.GONE);
		}
		
		layoutSearchResult.setVisibility(View.GONE);
		
		buttonSearch.setBackgroundDrawable(Utils.shape.getRoundRectDrawable(getResources().getColor(R.color.shang_common_blue),5));
		searchView.setOnQueryTextListener(onQueryTextListener);
		searchView.getEditText().setHint("输入酒店名称搜索");
		searchView.getEditText().setBackgroundColor(Color.TRANSPARENT);
		
		
		searchResultAdapter = new ThemeListHotelSearchResultListAdapter(getActivity(), null);
		listViewSearchResult.setAdapter(searchResultAdapter);
		listViewSearchResult.setOnScrollListener(onScrollListener);
		// Once the form has scrolled more than 50px, the soft keyboard is hidden so it does not
		// cover the fields.
		scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				if(scrollView.getScrollY()>50){
					Utils.hideSoftInput(mParent);
				}
			}
		});
		
		// The default stay runs from tomorrow to the day after, and these dates must be set before
		// refreshDateItemUI formats them.
		startDate = DateUtil.getTomorrow();
		endDate = DateUtil.getTheDayAfterTomorrow();
		
		refreshDateItemUI();
		
		setDefaultSearchCase();
		
		setADView();
		
		// Live hotel-name suggestions. Blank text never reaches the network. A failed request is
		// dropped, so later typing still sends requests.
		suggestSubscription = RxTextView.textChangeEvents(searchView.getEditText())
		.filter(new Func1<TextViewTextChangeEvent, Boolean>() {
			@Override
			public Boolean call(TextViewTextChangeEvent textViewTextChangeEvent) {
				String newText = textViewTextChangeEvent.text().toString();
				if (newText.trim().length() == 0) {
					// Clearing the field stamps the current time. showSearchResultFragment drops
					// any request whose nonzero id is older than this stamp.
					searchTimeStamp = Calendar.getInstance().getTimeInMillis();
					hideSearchResultFragment();
					return false;
				}
				// Keeps the latest non-blank text so that the result adapter can highlight it when
				// suggestions arrive.
				searchKey = newText;
				return true;
			}
		})
		.debounce(400, TimeUnit.MILLISECONDS)
		.map(new Func1<TextViewTextChangeEvent, Map<String, String>>() {
			@Override
			public Map<String, String> call(TextViewTextChangeEvent textViewTextChangeEvent) {
				Map<String,String> map = new HashMap<String, String>();
				map.put("keyword",textViewTextChangeEvent.text().toString());
				// Limits the server to 20 suggestions per keyword.
				map.put("count","20");
				return map;
			}
		})
		.observeOn(Schedulers.io())
		.switchMap(new Func1<Map<String, String>, Observable<ArrayList<SuggestHotelItemIEntity>>>() {
			@Override
			public Observable<ArrayList<SuggestHotelItemIEntity>> call(Map<String, String> map) {
				return HotelAPI.getInstance().getService().getSearchHotelResult(map)
						.onErrorResumeNext(Observable.<ArrayList<SuggestHotelItemIEntity>>empty());
			}
		})
		.subscribeOn(AndroidSchedulers.mainThread())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Subscriber<ArrayList<SuggestHotelItemIEntity>>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
				System.out.println(e.getLocalizedMessage());
			}

			@Override
			public void onNext(ArrayList<SuggestHotelItemIEntity> suggestHotelItemIEntities) {
				// Drops a response that arrives after the field was emptied, which keeps the list
				// from reappearing over a cleared search.
				if (searchView.getEditText().getText().toString().trim().length() == 0) {
					return;
				}
				searchResultList = suggestHotelItemIEntities;
				// requestID 0 skips the timestamp check; the blank-field check above drops results after a clear.
				showSearchResultFragment(searchKey,0);
			}
		});
	
		
	}
	
	private void setADView() {
		// Any failure, including the missing preload data thrown on purpose below, falls back to
		// the configured search background. If that also fails, the bundled image is used and the
		// ad label is hidden.
		try {
			final ProLoadAppData appProloadData = Utils.common.getAppProloadData(mParent);
			if(appProloadData == null){//转入启动页预加载application中重新拉取
				// Asks for the preload data to be fetched again so that a later call can show the
				// ad.
				Utils.httpAction.checkPreLoadAppData(getApplication());
				throw new RuntimeException("No App Proload data");
			}
			FrescoImageUtils.loadSearchBigADImage(imageViewAD, appProloadData.getSearchHotelAdv().getHotelBGP());
			textViewAD.setText(appProloadData.getSearchHotelAdv().getHotelName());
			textViewAD.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AnalyticsUtil.onEvent(getActivity(), "EVHotelNameTap_SearchPage");
					Utils.go.gotoAD(mParent, appProloadData.getSearchHotelAdv().getActionUrl());
				}
			});
			// Keeps the ad label drawn above the image so that it stays tappable.
			textViewAD.bringToFront();
		} catch (Exception e) {
			try {
				ImagePickerUtil.loadImageWithAsync(new AsyncImageLoader(), Utils.common.getAppConfigEntity().getSearchBGP(), imageViewAD);
			} catch (Exception e2) {
				imageViewAD.setImageResource(R.drawable.temp_search_bg);
			}
			textViewAD.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Closes the suggestion list first, so one back press returns to the form instead of
		// leaving the tab.
		if(layoutSearchResult.isShown()){
			hideSearchResultFragment();
		}else{
			super.onBackPressed();
		}
	}
	
	private void setDefaultSearchCase() {
		// Starts with the globally selected city only when it has a non-empty name; otherwise city
		// stays null and searching asks the user to pick one.
		if(Utils.selectedCity != null && !Utils.isEmpty(Utils.selectedCity.Name)){
			city = Utils.selectedCity;
			refreshAddressItemUI();
		}
	}
	
	@Click({R.id.searchItemAddress , R.id.searchItemDate , R.id.searchItemPrice,R.id.searchItemMore
		,R.id.searchItemPersonCount,R.id.searchItemTripType,R.id.buttonSearch ,R.id.viewBlank})
	void onClick(View v){
		// Person count, trip type and the blank view are wired here but fall to default and do
		// nothing.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.searchItemAddress:
			intent = new Intent(getApplication(), CitySelectActivity.class);
			intent.putExtra("needShowAllCity", true);//城市选择界面展示全部城市
			intent.putExtra("needSearchItemChangeEvent", true);
			break;
		case R.id.searchItemDate:
			intent = new Intent(getApplication(), SearchCaseActivity_.class);
			intent.putExtra("from", "HomeFragmentSearch");
			intent.putExtra("type", "Date");
			intent.putExtra("startDate", startDate);
			intent.putExtra("endDate", endDate);
			break;
		case R.id.searchItemPrice:
			intent = new Intent(getApplication(), SearchCaseActivity_.class);
			// Before the price page opens, a sticky PRICE event is posted carrying the current
			// minimum and maximum.
			postPriceEvent();
			intent.putExtra("type", "Price");
			intent.putExtra("star", star);
			intent.putExtra("starString", starString);
			intent.putExtra("minPrice", minPrice);
			intent.putExtra("maxPrice", maxPrice);
			break;
		case R.id.searchItemMore:
			gotoMoreFilterTagsPage();
			break;
		case R.id.buttonSearch:
			gotoSearchResultPage();
			break;
		default:
			break;
		}
		// Only the picker cases build an intent here; the More filters and Search buttons start
		// their own pages.
		if(intent!=null)startActivity(intent);
		
		
	}
	
	@Override 
	public void onHiddenChanged(boolean hidden) { 
		super.onHiddenChanged(hidden);
		// When the tab is hidden, the Glide request for the ad image is cleared. The ad is rebuilt
		// when the tab is shown again.
		if(hidden){
			if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.GINGERBREAD_MR1){
				Glide.with(imageViewAD).clear(imageViewAD);
			}
		}else{
			setADView();
		}
	}
	
	@ItemClick(R.id.listViewSearchResult)
	void onKeyWordSearchResultListClick(int position){
		// Guards against a stale position after the list was replaced, and skips null rows before
		// opening hotel detail.
		if(searchResultList!=null && searchResultList.size()>position){
			if(searchResultList.get(position) == null)return; 
			Utils.go.gotoHotelDetailActivity(getActivity(), searchResultList.get(position).getId(), 0);
		}
	}
	
	private long searchTimeStamp = 0;
	String searchKey;
	MySearchView.OnQueryTextListener onQueryTextListener = new MySearchView.OnQueryTextListener() {
		@Override
		public boolean onQueryTextSubmit(final String query) {
			// Submitting only hides the keyboard, because suggestions come from the Rx text stream
			// rather than from this listener.
			InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);  
	          inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0); 
			return true;
		}
		
		@Override
		public boolean onQueryTextChange(final String newText) {
			
			return true;
		}


	};
	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Hides the keyboard as soon as the user starts dragging the suggestion list.
			if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
				Utils.hideSoftInput(getActivity());
			}
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			
		}
	};
	
	
	private void showSearchResultFragment(String keyword,long requestID) {
		// Shows results when requestID is 0 or not older than the last clear. With a clear at
		// 1000, a request stamped 900 is dropped and one stamped 1200 is shown.
		if(requestID == 0 || searchTimeStamp <= requestID){
			// The ad label is hidden while the list is visible and restored by
			// hideSearchResultFragment.
			textViewAD.setVisibility(View.GONE);
			layoutSearchResult.setVisibility(View.VISIBLE);
			searchResultAdapter.setKeyword(keyword);
			searchResultAdapter.setDataList(searchResultList);
			searchResultAdapter.notifyDataSetChanged();
		}
	}
	
	private void hideSearchResultFragment(){
		textViewAD.setVisibility(View.VISIBLE);
		layoutSearchResult.setVisibility(View.GONE);
	}
	
	private void postPriceEvent() {
		SearchItemChangeEvent event = new SearchItemChangeEvent();
		event.type = SearchItemChangeEvent.EventType.PRICE;
		event.data1 = minPrice;
		event.data2 = maxPrice;
		
		EventBus.getDefault().postSticky(event);
	}
	
	private void gotoMoreFilterTagsPage() {
		// Filters depend on the district, so a city is required. Any existing tags are passed
		// along so the filter page can start from them.
		if(checkCity()){
			Intent intent = new Intent(getActivity(),SimpleFragmentActivity_.class);
			intent.putExtra("type", "FragmentSearchMoreFilters");
			intent.putExtra("districtid", city.ID);
			intent.putExtra("districtName", city.getNameWithoutAround());
			if (moreFilterTags != null) {
				intent.putExtra("moreFilterTags", moreFilterTags);
			}
			startActivity(intent);
		}
	}
	
	private void gotoSearchResultPage() {
		if(checkCity()){
			Intent intent = new Intent(getApplication(), ShangHotelListActivity.class);
			intent.putExtra("isFromSearchCase", true);
			
			intent.putExtra("star", star);
			// The sort order is always sent as "20" and the minimum price as text. A maxPrice of
			// -1 or 0 becomes "0".
			intent.putExtra("sort", "20");
			intent.putExtra("minPrice", String.valueOf(minPrice));
			if(maxPrice > 0){
				intent.putExtra("maxPrice", String.valueOf(maxPrice));
			}else{
				intent.putExtra("maxPrice", "0");
			}
			if (city != null) {
				intent.putExtra("districtid", city.ID);
				intent.putExtra("city", city.ID);
				intent.putExtra("districtName", city.getNameWithoutAround());
			}
			if (startDate != null) {
				intent.putExtra("checkIn", extraDateFormat.format(startDate.getTime()));
			}
			if (endDate != null) {
				intent.putExtra("checkOut", extraDateFormat.format(endDate.getTime()));
			}
			
			ArrayList<SearchInterestHotelResultEntity.FilterTag> filterTags = new ArrayList<SearchInterestHotelResultEntity.FilterTag>();
			if (moreFilterTags != null) {
				for (CommentTag cTag : moreFilterTags) {
					filterTags.add(SearchInterestHotelResultEntity.FilterTag
							.fromCommentTag(cTag));
				}
				intent.putExtra("moreTagsFromSearch", filterTags);
			}

			if(city!=null){
				// The title is the city name followed by "/" and each tag name, for example
				// "CityA/tag1/tag2".
				StringBuilder title = new StringBuilder(city.getNameWithoutAround());
				if (!filterTags.isEmpty()) {
					for (SearchInterestHotelResultEntity.FilterTag tag : filterTags) {
						title.append("/").append(tag.getName());
					}
				}
				intent.putExtra("title", title.toString());
			}
			startActivity(intent);
		}
	}

	private boolean checkCity() {
		if(city == null){
			MyUtils.showToastCenter(getContext(), "请先选择一个城市哦~");
			return false;
		}
		return true;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Only one sticky event of this class is held at a time, so each resume applies at most
		// the latest picker result. TRIP_TYPE and PERSON_COUNT fall to default and are ignored.
		SearchItemChangeEvent event = EventBus.getDefault().getStickyEvent(SearchItemChangeEvent.class);
		if(event!=null){
			switch (event.type) {
			case ADDRESS:
				onAddressChganeEvent(event);
				break;
			case DATE:
				onDateChangeEvent(event);
				AnalyticsUtil.AnalyticsEventBuilder.newInstance("EVChoseDate_SearchPage").submit();
				break;
			case PRICE:
				onPriceChangeEvent(event);
				AnalyticsUtil.AnalyticsEventBuilder.newInstance("PVChoosePriceRange").submit();
				break;
			case MORE_FILTERS:
				onMoreFilterChangeEvent(event);
				AnalyticsUtil.AnalyticsEventBuilder.newInstance("EVChoseTags_SearchPage").submit();
				break;
			default:
				break;
			}
			// Removing the event by class stops the same picker result from being applied again on
			// the next resume.
			EventBus.getDefault().removeStickyEvent(SearchItemChangeEvent.class);
		}
	}

	@Override
	public void onDestroyView() {
		if (suggestSubscription != null) {
			// Unsubscribing stops the suggestion chain from touching views after they are
			// destroyed.
			suggestSubscription.unsubscribe();
			suggestSubscription = null;
		}
		super.onDestroyView();
	}

	private void onPriceChangeEvent(SearchItemChangeEvent event) {
		// The casts expect Integer, Integer, String, String in data1 to data4. A PRICE event
		// carrying other types throws ClassCastException here.
		minPrice = (Integer) event.data1;
		maxPrice = (Integer)event.data2;
		star = (String) event.data3;
		starString = (String) event.data4;
		refreshPriceItemUI();
	}

	private void onAddressChganeEvent(SearchItemChangeEvent event) {
		city = (CityEntity)event.data1;
		refreshAddressItemUI();
	}

	private void onDateChangeEvent(SearchItemChangeEvent event) {
		startDate = (Calendar)event.data1;
		endDate = (Calendar)event.data2;
		refreshDateItemUI();
	}
	
	private void onMoreFilterChangeEvent(SearchItemChangeEvent event) {
		// Ignores filter events whose payload is missing or is not a list, which leaves the
		// previous tags in place.
		if(event==null || event.data1 == null || !(event.data1 instanceof ArrayList))return;
		moreFilterTags = (ArrayList<CommentTag>) event.data1;
		refreshFilterItemUI();
	}

	private void refreshPriceItemUI() {
		// Builds the price label. A minimum of 100 with a maximum of -1 gives "100 - 不限", and a
		// non-empty starString is appended after " / ".
		String text = String.valueOf(minPrice) + " - "
				+ ((maxPrice < 0) ? "不限" : String.valueOf(maxPrice));
		if(!Utils.isEmpty(starString)){
			text += " / "  + starString;
		}
		searchItemPrice.setText(text);
	}
	
	private void refreshAddressItemUI() {
		searchItemAddress.setText(city.getNameWithoutAround());
	}
	
	private void refreshDateItemUI() {
		// Also stores the label in dateString. Both dates must be non-null, or formatting throws.
		dateString = displayDateFormat.format(startDate.getTime()) + " - " + displayDateFormat.format(endDate.getTime());
		searchItemDate.setText(dateString);
	}

	private void refreshFilterItemUI() {
		StringBuffer sb = new StringBuffer();
		// Joins the tag names with "/" and no trailing separator. An empty or null list gives an
		// empty label.
		if (!Utils.isEmpty(moreFilterTags)) {
			for (int i = 0; i < moreFilterTags.size(); i++) {
				sb.append(moreFilterTags.get(i).getTag());
				if (i != moreFilterTags.size() - 1) {
					sb.append("/");
				}

			}
		}
		searchItemMore.setText(sb.toString());
	}
	
	/**
	 * Sticky message from the picker pages. ADDRESS carries a CityEntity in data1, DATE carries
	 * two Calendars, PRICE carries the minimum, maximum, star and star label, and MORE_FILTERS
	 * carries a CommentTag list in data1.
	 */
	public static class SearchItemChangeEvent{
		public SearchItemChangeEvent.EventType type;
		public Object data1;
		public Object data2;
		public Object data3;
		public Object data4;
		public enum EventType{
			ADDRESS,DATE,PRICE,TRIP_TYPE,PERSON_COUNT,MORE_FILTERS
		}
		
		
	}
	
	
	
}
