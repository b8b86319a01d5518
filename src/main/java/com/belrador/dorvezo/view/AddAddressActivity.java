/*
 * Lets the user pick a delivery address while ordering and returns it to the caller. requestData
 * fetches the user's addresses; onNext marks the selected one by selAddressID, or else by
 * selAddressIndex; refreshView rebuilds the adapter. Creating and editing addresses happen in
 * EditAddressActivity, whose result either patches the list locally (deletion) or triggers a
 * refetch. The chosen address goes back through setResult, either on a row tap or on back.
 */
package com.belrador.dorvezo.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.api.AccountAPI;
import com.belrador.dorvezo.api.ProgressSubscriber;
import com.belrador.dorvezo.entity.AddressEntity;
import com.belrador.dorvezo.entity.DorvezoRequestParams;
import com.belrador.dorvezo.my.base.common.MyUserManager;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.SecurityUtil;
import com.belrador.dorvezo.utils.StatusBarUtils;

import java.util.List;

/**
 * 下单时选择地址
 */
public class AddAddressActivity extends BaseActivity implements View.OnClickListener,AddressItemAdapter.onItemSelect{

	ListView listView;
	LinearLayout addLayout;
	List<AddressEntity> dataArray;
	/**
	 * selAddressIndex indexes dataArray rather than list positions, and selAddressID is the ID of
	 * the selected entry. The code keeps both pointing at the same entry, and a null ID means
	 * nothing is selected yet.
	 */
	int selAddressIndex = 0;
	String selAddressID;
	/**
	 * Request code shared by every EditAddressActivity launch; onActivityResult tells add, edit
	 * and delete apart by which extra comes back.
	 */
	private int REQUEST_EDIT_ADDRESS = 100;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activice_add_address);
		// Preselected address ID passed in by the caller; it may be null.
		selAddressID = this.getIntent().getStringExtra("sel_id");
		findView();

		int statusBarHeight = DensityUtil.px2dip(this,
				StatusBarUtils.getStatusBarHeight(this));
		View layout = findViewById(R.id.topBar);
		LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) layout
				.getLayoutParams();
		params.height = DensityUtil.dip2px(this, statusBarHeight);
		layout.setLayoutParams(params);
	}
	
	private void findView(){
		listView = (ListView) findViewById(R.id.activity_add_address_listview);
		listView.setDividerHeight(0);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// 无地址时点击列表头部进入新建地址
				if(position==0 &&  dataArray.size()==0){
					Intent it = new Intent(AddAddressActivity.this, EditAddressActivity.class);
					AddAddressActivity.this.startActivityForResult(it, REQUEST_EDIT_ADDRESS);
					MyUtils.animEnter(AddAddressActivity.this);
					return;
				}
				// List positions are offset by one because of the header view added below:
				// position 0 is the header, so position 3 maps to dataArray index 2.
				if(dataArray!=null && dataArray.size()>(position-1)  && position>0){
					AddressEntity entity = dataArray.get(position-1);
					MyUtils.HideSoftwareKeyboard(getCurrentFocus());
					Intent it = new Intent();
					it.putExtra("sel_id", entity.ID);
					it.putExtra("name", entity.ReceiveName);
					it.putExtra("phone", entity.ReceivePhone);
					it.putExtra("address", entity.ReceiveAddress);
					// Returns the tapped address directly, without changing selAddressIndex.
					setResult(RESULT_OK, it);
					finish();
					MyUtils.animExit(AddAddressActivity.this);
				}
			}
		});
		findViewById(R.id.add_address_back).setOnClickListener(this);
		View viewHeader = View.inflate(  this, R.layout.address_header, null);
		listView.addHeaderView(viewHeader);
		
		addLayout = (LinearLayout) findViewById(R.id.activity_add_address_button);
		addLayout.setOnClickListener(this);
		requestData();
	}

	
	private void refreshView(){
		
		// Only when nothing is selected does this pick selAddressIndex, reset to 0 if out of
		// range, and mark that entry. An existing selection already had its flags set by onNext.
		if(selAddressID==null ){
			if(dataArray!=null && dataArray.size()>0){
				if(selAddressIndex>=dataArray.size()){
					selAddressIndex = 0;
				}
				for (int i = 0; i<dataArray.size(); i++) {
					AddressEntity entity = dataArray.get(i);
					if(i==selAddressIndex){
						selAddressID = entity.ID;
						entity.IsSelected = true;
					}else{
						entity.IsSelected = false;
					}
				}
			}
		}
	
		AddressItemAdapter adapter = new AddressItemAdapter(this,
				R.layout.activity_activice_address_item,
				dataArray);
		adapter.setOnItemSelect(this);
		
			listView.setAdapter(adapter);
		
	}
	
	/**
	 * 从网络获取数据
	 */
	private void requestData(){
		DorvezoRequestParams params = new DorvezoRequestParams();
		params.put("UserId", MyUserManager.Companion.getUserID() +"");
		SecurityUtil.addSign(params, "GetReceivePeopleInformation");
		// Raw List type: entries are cast to AddressEntity when they are read.
		ProgressSubscriber<List> subscriber = new ProgressSubscriber<List>(){

			@Override
			public void onNext(List dataArray) {
				AddAddressActivity.this.dataArray  = dataArray;

				if(AddAddressActivity.this.dataArray.size()>0){
					if(selAddressIndex>=AddAddressActivity.this.dataArray.size()){
						selAddressIndex = 0;
					}
					// A known ID wins over the index: the matching entry becomes selected and
					// selAddressIndex follows it. If no entry matches, every flag is cleared and
					// selAddressIndex keeps its earlier value.
					if(selAddressID!=null){
						for(int i = 0; i<AddAddressActivity.this.dataArray.size(); i++){
							AddressEntity entity = AddAddressActivity.this.dataArray.get(i);
							if(entity.ID.equals(AddAddressActivity.this.selAddressID)){
								selAddressIndex = i;
								entity.IsSelected = true;
							}else{
								entity.IsSelected = false;
							}
						}
					}else{
						// Otherwise the entry at selAddressIndex (0 if the reset above applied)
						// becomes the selection.
						AddressEntity entity = AddAddressActivity.this.dataArray.get(selAddressIndex);
						entity.IsSelected = true;
						selAddressID = entity.ID;
					}
					
				}
				
				
				refreshView();
			}

			@Override
			public void onException(Throwable e) {
				MyUtils.showToast(AddAddressActivity.this, "获取数据失败！");
			}
		};
		
		AccountAPI.getInstance().getReceivePeopleInfo(params.toMap(), subscriber);
	}
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_address_back:{
			onBackPressed();
		}
		break;
		case R.id.activity_add_address_button:{
			
			Intent it = new Intent(this, EditAddressActivity.class);
			AddAddressActivity.this.startActivityForResult(it, REQUEST_EDIT_ADDRESS);
			MyUtils.animEnter(this);
			
	}
		break;
	}
}

	@Override
	public void seleId(int index) {
		AddressEntity entity = dataArray.get(index);
		Intent it = new Intent(this, EditAddressActivity.class);
		it.putExtra("name", entity.ReceiveName);
		it.putExtra("phone", entity.ReceivePhone);
		it.putExtra("address", entity.ReceiveAddress);
		it.putExtra("sel_id", entity.ID);
		AddAddressActivity.this.startActivityForResult(it, REQUEST_EDIT_ADDRESS);
		MyUtils.animEnter(this);

	}
	
	
	@Override
	protected void  onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode==REQUEST_EDIT_ADDRESS && resultCode==RESULT_OK ){
			String delId =  data.getStringExtra("del_id");
			String editId =  data.getStringExtra("edit_id");
			String addId = data.getStringExtra("add_id");
			if(delId!=null ){
				//删除
				for(int i = 0; i<dataArray.size(); i++){
					AddressEntity entity = dataArray.get(i);
					// Removing the deleted entry keeps the selection on the same address: with the
					// selection at index 3 and index 1 deleted, selAddressIndex becomes 2.
					// Deleting the selected entry resets to index 0 and clears the ID, so
					// refreshView selects the first remaining address.
					if(entity.ID.equals(delId)){
						dataArray.remove(i);
						if(i ==  selAddressIndex){
							selAddressIndex = 0;
							selAddressID = null;
						}else if(i < selAddressIndex){
							selAddressIndex--;
						}
						// The loop stops right after the remove, so it never runs over the shifted
						// indices.
						break;
					}
				}
				refreshView();
				

			}else if(editId!=null){
				// An edit only refetches; selAddressID is kept, so onNext reselects the same
				// address.
				requestData();
				
			}else if(addId!=null){
				//添加刷新页面
				selAddressID = addId;
				// The new ID set just above makes onNext select the added address once the refetch
				// arrives.
				requestData();
			}
			

		}
		
	}
	

		@Override
	    public void onBackPressed() {
			// RESULT_OK is set on both paths; isNull is true when the list is empty, or was never
			// loaded and nothing was chosen.
			if(selAddressID!=null && dataArray!=null && selAddressIndex<dataArray.size()){
				Intent it = new Intent();
				AddressEntity entity = dataArray.get(selAddressIndex);
				it.putExtra("name", entity.ReceiveName);
				it.putExtra("phone", entity.ReceivePhone);
				it.putExtra("address", entity.ReceiveAddress);
				it.putExtra("sel_id", entity.ID);
				setResult(RESULT_OK, it);
			}else{
				Intent it = new Intent();
				setResult(RESULT_OK, it);
				if(dataArray==null ? selAddressID==null : dataArray.size()<=0){
					it.putExtra("isNull", true);
				}
			}
			finish();
			MyUtils.animExit(this);
		}
}
