/*
 * Loads a strategy list using the query parameters of the Uri passed as the queryData extra, then
 * shows the district name as title and the items from getADList in a two-column staggered grid.
 * init starts the request; the response sets model and calls bind, which needs textViewTitle and
 * recyclerView already bound. Failures are ignored, leaving the screen empty.
 */
package com.belrador.dorvezo.view.shang;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.loopj.android.http.RequestParams;
import com.belrador.dorvezo.adapter.StrategyListRecycleAdapter;
import com.belrador.dorvezo.api.HotelAPI;
import com.belrador.dorvezo.api.ProgressSubscriber;
import com.belrador.dorvezo.entity.StrategyListModel;
import com.belrador.dorvezo.entity.DorvezoRequestParams;
import com.belrador.dorvezo.utils.Utils;

public class StrategyListActivity extends BaseFragmentSwitchActivity {
	StrategyListModel model;
	StrategyListRecycleAdapter adapter;
	TextView textViewTitle;
	RecyclerView recyclerView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	void init(){
		getData();
	}
	
	void back(){
		onBackPressed();
	}

	private void getData() {
		DorvezoRequestParams params = new DorvezoRequestParams();
		genParamStringEntity(params);
		ProgressSubscriber<StrategyListModel> subscriber = new ProgressSubscriber<StrategyListModel>() {
			@Override
			public void onNext(StrategyListModel strategyListModel) {
				model = strategyListModel;
				bind();
			}

			@Override
			public void onException(Throwable e) {

			}
		};
		subscriptionList.add(subscriber);
		HotelAPI.getInstance().getStrategyADList(params.toMap(), subscriber);
	}

	private void genParamStringEntity(RequestParams requestParams) {
		Intent intent = getIntent();
		// Each query parameter of the Uri is copied as a string pair; without the extra the
		// request has no parameters.
		if (intent.getParcelableExtra("queryData") != null) {
			Uri uri = intent.getParcelableExtra("queryData");
			for (String key : Utils.getQueryParameterNames(uri)) {
				requestParams.put(key, uri.getQueryParameter(key));
			}
		}
	}

	private void bind() {
		if(model == null)
			return;
		textViewTitle.setText(model.getAroundDistrictName());
		// The adapter is built only for the first response; later calls refresh the title but keep
		// the first list.
		if(adapter == null){
			adapter = new StrategyListRecycleAdapter(this, model.getADList());
			recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
			recyclerView.setAdapter(adapter);
		}
	}
}
