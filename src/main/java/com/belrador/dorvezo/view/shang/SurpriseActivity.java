/*
 * Fills textViewDebug with the app's debug information text when init runs.
 */
package com.belrador.dorvezo.view.shang;

import android.widget.TextView;

import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.view.BaseActivity;

public class SurpriseActivity extends BaseActivity {
	TextView textViewDebug;
	
	void init(){
		textViewDebug.setText(Utils.getDebugInfoText());
	}
}
