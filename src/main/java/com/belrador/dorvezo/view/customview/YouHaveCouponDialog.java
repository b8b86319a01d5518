/*
 * A fragment that shows a coupon amount with a get button and a later button, each running a
 * Runnable supplied by the caller. newInstance stores the amount in the arguments bundle, and
 * onCreateView reads it back from there. Both callbacks are kept only in fields. The view is sized
 * to the full screen using the screen dimensions stored in Utils.
 */
package com.belrador.dorvezo.view.customview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.utils.Utils;

public class YouHaveCouponDialog extends Fragment{
	private String amount;
	
	private Runnable positiveListener;
	private Runnable negativeListener;
	
	private TextView textViewAmount;
	
	private View buttonCouponGet;
	private View buttonCouponLater;
	
	/**
	 * Only the amount goes into the bundle, so a fragment rebuilt from its arguments has no
	 * callbacks until the setters are called, and its buttons then do nothing.
	 */
	public static YouHaveCouponDialog newInstance(String amount,Runnable onPositiveListener,Runnable onNegativeListener){
		YouHaveCouponDialog fragment = new YouHaveCouponDialog();
		Bundle bundle = new Bundle();
		bundle.putString("amount", amount);
		fragment.setArguments(bundle);
		fragment.positiveListener = onPositiveListener;
		fragment.negativeListener = onNegativeListener;
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = getActivity().getLayoutInflater();
	}
	
	LayoutInflater inflater;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		amount = bundle.getString("amount");
		
		View dialogView = inflater.inflate(R.layout.dialog_you_have_coupon, null);
		
		// The root is inflated without a parent and so gets no layout params from the layout file;
		// these size it to the whole screen.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(Utils.screenWidth, Utils.screenHeight);
		dialogView.setLayoutParams(params);
		
		textViewAmount = (TextView)dialogView.findViewById(R.id.textViewAmount);
		buttonCouponGet = dialogView.findViewById(R.id.buttonCouponGet);
		buttonCouponLater = dialogView.findViewById(R.id.buttonCouponLater);
		
		buttonCouponGet.setOnClickListener(onClickListener);
		buttonCouponLater.setOnClickListener(onClickListener);
		
		textViewAmount.setText(amount);
		
		return dialogView;
	}
	
	/**
	 * One listener serves both buttons and tells them apart by view ID; a null callback makes its
	 * button do nothing.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.buttonCouponGet:
				if(positiveListener != null){
					positiveListener.run();
				}
				break;
			case R.id.buttonCouponLater:
				if(negativeListener != null){
					negativeListener.run();
				}
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Replaces the callback given to newInstance; it takes effect for any click after this call.
	 */
	public void setPositiveListener(Runnable positiveListener){
		this.positiveListener = positiveListener;
	}
	
	public void setNegativeListener(Runnable negativeListener){
		this.negativeListener = negativeListener;
	}
}
