/*
 * Shows a web page in the home tab, with a native header whose search controls change as the page
 * scrolls. The page address comes from the app config and is passed through Utils.detailUrl. On
 * create, location is started unless it has already been found. On resume, a pending sticky
 * city-change event combined with a city mismatch triggers a reload behind a progress dialog.
 * Otherwise the web view only runs its on-resume JavaScript. Both init and load call initHeader,
 * which puts the header back into its top-of-page state.
 */
package com.belrador.dorvezo.view.shang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.utils.D;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.LocationUtil;
import com.belrador.dorvezo.utils.UIHelper;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.utils.ViewUtil;
import com.belrador.dorvezo.view.CitySelectActivity;
import com.belrador.dorvezo.view.SearchActivity47;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public class HomeFragmentFoundHTML5 extends BaseHtmlHomeFragment {

	/**
	 * Annotation-bound views, each looked up by the id that matches its field name, so renaming a
	 * field also requires renaming the layout id.
	 */
	@ViewById
	View layoutSearch,textViewTop,imageViewSearchIcon,imageViewSearchIconRight,lineSearchBottom;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		D.dTimer("HomeFragmentFound onCreate");
		super.onCreate(savedInstanceState);
		// Utils.hasLocated is a shared flag, so location is started only while no fix exists yet,
		// using the application context rather than this fragment's.
		if (!Utils.hasLocated) {
			LocationUtil.startLocation(mParent.getApplication());
		}
		
	}


	




	boolean hasGotoSelectedCityPage = false;
	@Override
	public void onResume() {
		super.onResume();
		BusCenter.CityChangeEvent event = EventBus.getDefault().getStickyEvent(BusCenter.CityChangeEvent.class);
		// The cities are compared by reference, and a reload needs both a pending event and a
		// changed city. Removing the sticky event afterwards stops the next resume from reloading
		// again.
		if (event != null && Utils.curCity != Utils.selectedCity) {
			UIHelper.showDialog(getActivity(), "正在切换位置", 0);
			load();
			EventBus.getDefault().removeStickyEvent(event);
		}else{
			// The web view may not exist yet on an early resume, so the JavaScript hook is skipped
			// in that case.
			if(webView!=null)webView.loadOnResumeJavaScript();
		}
	}




	
	@Click({R.id.viewCity , R.id.layoutTitleCenter})
	void click(View v){
		switch (v.getId()) {
		case R.id.viewCity:
			gotoCitySelectPage();
			break;
		case R.id.layoutTitleCenter:
			gotoCitySelectPage();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void init() {
        initHeader();
		super.init();
			
	}
	

	
	@Override
	protected void load() {
		super.load();
		initHeader();
	}






	/**
	 * The extra asks the city picker to post a city-change event, which onResume then picks up to
	 * reload the page.
	 */
	public void gotoCitySelectPage() {
		Intent intent = new Intent(getContext(), CitySelectActivity.class);
		intent.putExtra("needCityChangeEvent", true);
		startActivityForResult(intent, 29);
		hasGotoSelectedCityPage = true;
	}
	
	@Override
	protected String getTAG() {
		return "HomeFragmentFound";
	}
	
	private void initHeader() {
		
		// hasSelected comes from the base class; until it is true, the header is left in its
		// current state.
		if (!hasSelected)return;
		// A scroll offset of 0 falls below the threshold, so the header snaps back to the
		// right-hand icon if it was in the scrolled state.
		onWebViewScrollChanged(0, 0, 0, 0);
		
	}

	
	
	
	@Override
	protected int getLayoutRes() {
		return R.layout.fragment_home_found_html;
	}

	@Click(R.id.imageViewSearch)
	void onTopSearchClick(){
		Intent intent = new Intent(getApplication(), SearchActivity47.class);
		intent.putExtra("needShowAllCity", true);
		intent.putExtra("isComplexSearch", true);
		Utils.go.animGo(getActivity(), intent);
	}
	
	

	@Override
	protected String getUrl() {
		String configFindPageUrl = Utils.common.getConfigWellPageUrl(getContext());
		return Utils.detailUrl(getContext(), configFindPageUrl);
	}

	@Override
	protected void onLoadError() {
	}

	@Override
	protected void onLoadFinish() {
		
	}
	
	/**
	 * Records which header state is on screen, so the show and hide animations run only when the
	 * state changes.
	 */
	boolean isShowRightSearch = true;
	@Override
	protected void onWebViewScrollChanged(int l, int t, int oldl, int oldt) {
		// The 16dp threshold is converted to pixels. At a density of 2 it is 32px: t=10 shows the
		// right icon, and t=40 shows the full search bar.
		if (t < DensityUtil.dip2px(getContext(), 16)) {
			if (!isShowRightSearch) {
				isShowRightSearch = true;
				ViewUtil.animateHide(imageViewSearchIcon);
				ViewUtil.animateHide(textViewTop);
				ViewUtil.animateHide(imageViewSearchIcon);
				ViewUtil.animateHide(lineSearchBottom);
				
				ViewUtil.animateShow(imageViewSearchIconRight);
			}
		} else {
			if (isShowRightSearch) {
				isShowRightSearch = false;
				ViewUtil.animateShow(imageViewSearchIcon);
				ViewUtil.animateShow(textViewTop);
				ViewUtil.animateShow(imageViewSearchIcon);
				ViewUtil.animateShow(lineSearchBottom);
				ViewUtil.animateHide(imageViewSearchIconRight);
			}
		}

	}


	
	
	
}
