/*
 * A card that shows one user's nickname, brief, follower count and cover image, taken from a
 * UserCardInfo. The annotated view fields are filled from the card layout before init runs. bind
 * writes into those views, so it must be called only after they are set. Tapping the card opens
 * that user's profile by user ID.
 */
package com.belrador.dorvezo.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.entity.UserCardInfo;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.FrescoImageUtils;
import com.belrador.dorvezo.utils.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.user_card_view)
public class UserCradView extends LinearLayout{

	@ViewById(R.id.imageView)
	SimpleDraweeView imageView;
	
	@ViewById(R.id.textViewUserName)
	TextView textViewUserName;
		
	@ViewById(R.id.textViewDescription)
	TextView textViewDescription;
	
	@ViewById(R.id.textViewFansCount)
	TextView textViewFansCount;

	@ViewById(R.id.viewEdit)
	TextView viewEdit;
	
	@ViewById(R.id.layoutImageView)
	View layoutImageView;
	
	/**
	 * The last model passed to bind, kept even when it is null.
	 */
	UserCardInfo model;

	int imageWidth;
	int imageHeight;

	public UserCradView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UserCradView(Context context) {
		this(context, null);
	}

	@SuppressWarnings("static-access")
	@AfterViews
	void init() {
		initImageSize();
	}

	protected void initImageSize(){
		// Half the screen width less 20 dp; subclasses override this method to use fixed sizes
		// instead.
		imageWidth = Utils.screenWidth/2-DensityUtil.dip2px(getContext(), 20);
		imageHeight = DensityUtil.dip2px(getContext(), 150);
	}
	
	public void bind(final UserCardInfo model){
		this.model = model;
		// A null model leaves the previous texts, image and click listener in place.
		if(model == null){
			return;
		}
		
		textViewUserName.setText(model.getNickName());
		
		textViewDescription.setText(model.getBrief());
		// The count is shown with the suffix "粉丝" appended, for example 12 becomes "12粉丝".
		textViewFansCount.setText(model.getFollowersCount()+"粉丝");
		
		FrescoImageUtils.loadUserCardAvatar(imageView, model.getCoverPicUrl());
		
		// The follow control is wired only when the layout shows it, so a layout that hides
		// viewEdit skips it.
		if(viewEdit.getVisibility() == View.VISIBLE){
			Utils.setRelationTextViewClick(viewEdit, model.getFollowFollowingState(), model.getUserID());
		}
		
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Utils.go.gotoUserInfoActivity(getContext(), model.getUserID());
				
			}
		});
	}
	
	public void setImageSize(int width, int height){
	}
	
	public void setModel(UserCardInfo model){
		this.model= model;
		
		bind(model);
	}
	
	public UserCardInfo getModel(){
		return model;
	}
}
