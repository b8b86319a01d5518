/*
 * Shows a paged list of a user's followers (mode 0) or followed users (any other mode), and
 * updates each row's follow state when a follow change is broadcast inside the app. newInstance
 * sets the mode and host user before the views are bound. init then wires the adapter, footer and
 * scroll listener, sets the titles, requests the first page and registers the receiver that
 * onDestroy unregisters. Each getData call sends start and count to AccountAPI, and bindData
 * either replaces or extends the adapter's list and moves start forward. The isLoading flag,
 * hasMore, maxCount and the footer together decide whether the scroll listener may request another
 * page.
 */
package com.belrador.dorvezo.view.shang;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.adapter.FansListAdapter_;
import com.belrador.dorvezo.api.AccountAPI;
import com.belrador.dorvezo.api.ProgressSubscriber;
import com.belrador.dorvezo.entity.FansInfo;
import com.belrador.dorvezo.entity.UpdateFollowResult;
import com.belrador.dorvezo.entity.DorvezoRequestParams;
import com.belrador.dorvezo.utils.AccountHelper;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.UIHelper;
import com.belrador.dorvezo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import rx.Subscriber;

/**
 * @property:mode ,0 我的粉丝，1 我的关注
 */
@EFragment(R.layout.fragment_fans)
public class FragmentMyFans extends BaseFragment<FansActivity> {

	@ViewById
	ListView listView;

	@ViewById
	View emptyView;

	@ViewById
	TextView textViewTitle;

	@ViewById
	TextView textViewNotice;
	
	FansListAdapter_ adapter;
	/**
	 * Holds only the page most recently returned by onNext, not the accumulated rows, which live
	 * in the adapter; showProgressbar reads it.
	 */
	ArrayList<FansInfo> userList;
	
	/**
	 * Only compared against 0, so any nonzero value selects followings.
	 */
	int mode = 0;
	String hostUserID;
	String hostUserName;
	/**
	 * Offset of the next page to request, advanced by pagesize in bindData after each non-empty
	 * page.
	 */
	private int start=0;
	private int pagesize=10;
	/**
	 * A nonpositive value disables the upper bound checked in onScrollStateChanged; it starts at
	 * -1 and nothing here changes it.
	 */
	private int maxCount = -1;
	/**
	 * Cleared when an empty page arrives while the footer is still attached, which stops further
	 * scroll-triggered loads.
	 */
	private boolean hasMore = true;
	private boolean isLoading = false;
	private View footerView;

	public static FragmentMyFans newInstance(int mode,String hostUserID,String hostUserName){
		FragmentMyFans f = new FragmentMyFans_();
		f.mode = mode;
		f.hostUserID=hostUserID;
		f.hostUserName = hostUserName;
		return f;
	}
	
	@AfterViews
	void init() {
		adapter = FansListAdapter_.getInstance_(getActivity());
		// The footer is added before setAdapter, which older ListView versions require.
		listView.addFooterView(getFooterView());
		listView.setAdapter(adapter);
		listView.setOnScrollListener(scrollListener);
		if (mode == 0) {
			textViewNotice.setText("暂无粉丝");
			// The account's UserID is turned into text by concatenation so it can be compared with
			// the string ID. A null hostUserID takes the other branch and titles the list with
			// hostUserName.
			if(hostUserID!=null&&hostUserID.equals(AccountHelper.GetUserAccout(getApplication()).UserID+"")){
				textViewTitle.setText("我的粉丝");
			}else{
				textViewTitle.setText(hostUserName+"的粉丝");
			}
		}else{
			textViewNotice.setText("暂无关注");
			if(hostUserID!=null&&hostUserID.equals(AccountHelper.GetUserAccout(getApplication()).UserID+"")){
				textViewTitle.setText("我的关注");
			}else{
				textViewTitle.setText(hostUserName+"的关注");
			}
		}
		getData();
		initBroad();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with initBroad, which registers the same receiver with the LocalBroadcastManager
		// for mParent.
		LocalBroadcastManager.getInstance(mParent).unregisterReceiver(publishbroad);
	}
	private void initBroad() {
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("BROAD_ACTION_FOLLOW");
		LocalBroadcastManager.getInstance(mParent).registerReceiver(publishbroad, intentFilter);
	}
	
	BroadcastReceiver publishbroad=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if("BROAD_ACTION_FOLLOW".equals(intent.getAction())){
				// The extras carry the new follow result as JSON and the affected user's ID under
				// "following". A null result or an empty adapter leaves every row unchanged.
				UpdateFollowResult followResult = UpdateFollowResult.fromJson(intent.getStringExtra("json"));
				String following = intent.getStringExtra("following");
				if(!Utils.isEmpty(adapter.getDataList()) && followResult !=null){
					for(FansInfo dataInfo : adapter.getDataList()){
						// Every row whose user ID matches takes the new state, and the adapter is
						// refreshed on each match.
						if(dataInfo.getUserID().equals(following)){
							dataInfo.setFollowState(followResult.getFollowState());
							adapter.notifyDataSetChanged();
						}
					}
				}
			}
		}
	};
	
	@Click(R.id.topbar_back)
	void back() {
		onBackPressed();
	}

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		private int lastPosition;

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
							 int visibleItemCount, int totalItemCount) {
			// Index just past the last visible row. totalItemCount includes the footer, but the
			// check below compares against the adapter's own count.
			lastPosition = firstVisibleItem + visibleItemCount;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// Example: with 10 rows loaded, a first visible index of 3 and 7 visible rows give
				// lastPosition 10, and 10 + 1 >= 10 calls getData. A lastPosition of 8 would not.
				if (hasMore && adapter != null
						&& lastPosition + 1 >= adapter.getCount()
						&& (maxCount <= 0 || lastPosition < maxCount)) {
					getData();
				}
			}
		}
	};
	
	private void getData(){
		// Idle scroll events that arrive while a request is pending return here, so only one page
		// is fetched at a time.
		if(this.isLoading)
			return;
		this.isLoading=true;
		DorvezoRequestParams params = new DorvezoRequestParams();
		params.put("userID", "" + hostUserID);
		params.put("curUserID", "" + AccountHelper.GetUserAccout(getApplication()).UserID);
		params.put("start", String.valueOf(start));
		params.put("count", String.valueOf(pagesize));
		// Both callbacks clear isLoading. On failure, only a first page falls back to
		// bindData(null) to show the empty view. A failed later page keeps the rows already shown
		// and leaves start unchanged, so the same offset is requested next time.
		Subscriber<List> subscriber = new ProgressSubscriber<List>() {
			@Override
			public void onException(Throwable e) {
				isLoading = false;
				MyUtils.showToast(getApplication(), "查询失败");
				if(start == 0){
					bindData(null);
				}
			}
			
			@Override
			public void onNext(List list) {
				isLoading = false;
				userList = (ArrayList<FansInfo>)list;
				bindData(userList);
			}

			@Override
			protected boolean showProgressbar() {
				// The progress bar shows only while no page is held, that is on the first load or
				// after an empty page.
				return Utils.isEmpty(userList);
			}
		};
		subscriptionList.add(subscriber);
		if(mode == 0){
			AccountAPI.getInstance().getFollowers(params.toMap(), subscriber);
		}else{
			AccountAPI.getInstance().getFollowings(params.toMap(), subscriber);
		}
	}

	/**
	 * Binds a fixed sample list through bindData as though it were a first page from the server.
	 */
	private void initTestData() {
		userList = new ArrayList<>();
		userList.add(FansInfo.newInstance("4518730", "测试用户甲",0,
				"http://avatar.example/1_user1.jpg"));
		userList.add(FansInfo.newInstance("4513463", "测试用户乙",0,
				"http://avatar.csdn.net/blogpic/20120518202644273.jpg"));
		userList.add(FansInfo.newInstance("4512657", "测试用户丙",0,
				"http://avatar.example/1_user2.jpg"));
		userList.add(FansInfo.newInstance("4", "额",3,
				"http://avatar.csdn.net/blogpic/20130821114353109.jpg"));
		userList.add(FansInfo.newInstance("67", "testuser",1,
				"http://avatar.csdn.net/blogpic/20120518202644273.jpg"));
		userList.add(FansInfo.newInstance("1", "测试用户丁",2,
				"http://avatar.example/1_user2.jpg"));
		userList.add(FansInfo.newInstance("43", "用户名字是啥",3,
				"http://avatar.csdn.net/blogpic/20130821114353109.jpg"));
		userList.add(FansInfo.newInstance("234", "哈哈哈",2,
				"http://avatar.example/1_user2.jpg"));
		userList.add(FansInfo.newInstance("123123", "张三",0,
				"http://avatar.example/1_user1.jpg"));
		userList.add(FansInfo.newInstance("8943", "张三风",1,
				"http://avatar.csdn.net/blogpic/20120518202644273.jpg"));
		userList.add(FansInfo.newInstance("4113", "用户名字是啥",3,
				"http://avatar.csdn.net/blogpic/20130821114353109.jpg"));
		userList.add(FansInfo.newInstance("23114", "哈哈哈",2,
				"http://avatar.example/1_user2.jpg"));

		userList.add(FansInfo.newInstance("12113123", "张三",0,
				"http://avatar.example/1_user1.jpg"));
		userList.add(FansInfo.newInstance("811943", "张三风",1,
				"http://avatar.csdn.net/blogpic/20120518202644273.jpg"));
		bindData(userList);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	private void bindData(ArrayList<FansInfo> data){
		// A null or empty page ends paging. The empty view appears only if the adapter has no rows
		// yet, and hasMore is cleared only when a footer is actually removed.
		if(data == null || Utils.isEmpty(data)){
			if(Utils.isEmpty(adapter.getDataList())){
				emptyView.setVisibility(View.VISIBLE);
			}
			if(listView.getFooterViewsCount() > 0){
				listView.removeFooterView(getFooterView());
				hasMore = false;
			}
		}else{
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			// The first page replaces the adapter's list, and later pages are appended to it.
			if(start == 0){
				adapter.setDataList(data);
			}else{
				adapter.getDataList().addAll(data);
			}
			start+=pagesize;
			// A short page means the end was reached. For example, with start 0 a full page of 10
			// makes start 10 with 10 rows, so the footer stays. A next page of 4 makes start 20
			// with 14 rows, so the footer is removed.
			if(start > adapter.getCount()){
				if(listView.getFooterViewsCount() > 0 && footerView != null){
					listView.removeFooterView(footerView);
				}
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	private View getFooterView() {
		// Created once and reused, so the instance added in init is the one removeFooterView later
		// finds.
		if (footerView == null) {
			footerView = UIHelper.getCommonLoadingFooter(getActivity());
		}
		return footerView;
	}
}
