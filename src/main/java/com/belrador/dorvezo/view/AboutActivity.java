/*
 * Shows the about screen, with a version label, a link to the app's store page and a back control.
 * Long-pressing the logo clears the ad counters stored through AdBoxDao and shows a debug toast.
 */
package com.belrador.dorvezo.view;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.db.AdBoxDao;
import com.belrador.dorvezo.utils.D;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.Utils;

/**
 * 关于我们
 * */
public class AboutActivity extends BaseActivity {

	private LinearLayout back;
	private View viewMarket;
	private TextView textViewVersionInfo;
	private View imageViewLogo;
	/**
	 * Shared click handler for the back and market views; any other id is ignored.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.about_back:
				back();
				break;
			case R.id.textViewMarket:
				gotoMarket();
				break;
			default:
				break;
			}
			
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		InitView();
	}

	private void InitView() {
		back = (LinearLayout) findViewById(R.id.about_back);
		viewMarket = findViewById(R.id.textViewMarket);
		textViewVersionInfo = (TextView) findViewById(R.id.textViewVersionInfo);
		imageViewLogo = findViewById(R.id.imageViewLogo);
		
		back.setOnClickListener(onClickListener);
		viewMarket.setOnClickListener(onClickListener);
		
		imageViewLogo.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				
				openEggs();
				
				// Returning true consumes the long press, so no regular click follows.
				return true;
			}
		});
		
		String appVersion = Utils.getVersion(getApplicationContext());
		// When Utils.getVersion returns "0", the layout's default text is left in place instead of
		// showing "V0".
		if (!"0".equals(appVersion)) {
			textViewVersionInfo.setText("周末酒店 V" + appVersion);
		}
	}

	private void openEggs(){
		
		AdBoxDao adBoxDao = new AdBoxDao(this);
		// The DAO is closed right after clearing because it is only used for this one operation.
		adBoxDao.clear();
		adBoxDao.close();
		
		D.toastWhileDebug("ad计数已清除！");
	}
	private void gotoMarket() {
		
		Utils.go.gotoMarketAndOpenDetails(this);
	}

	private void back() {
		finish();
		MyUtils.animExit(this);
	}

}
