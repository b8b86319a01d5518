/*
 * A version of the user card that uses the main-page layout and fixes the image area at 150 by 112
 * dp instead of a size based on screen width.
 */
package com.belrador.dorvezo.view.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.utils.DensityUtil;

import org.androidannotations.annotations.EViewGroup;

/**
 * UserCradViewMain
 * 首页用户推荐
 */
@EViewGroup(R.layout.user_card_view_in_main)
public class UserCradViewMain extends UserCradView {

	public UserCradViewMain(Context context) {
		this(context, null);
	}

	public UserCradViewMain(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void initImageSize() {
		imageWidth = DensityUtil.dip2px(getContext(), 150);
		imageHeight = DensityUtil.dip2px(getContext(), 112);
	}
}
