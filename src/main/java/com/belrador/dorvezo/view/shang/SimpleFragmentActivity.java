/*
 * Hosts a single fragment chosen by the string in type, built from the intent extras that case
 * needs, and adds it to container. When savedInstanceState is present it returns before building
 * anything, since the fragment manager restores the existing fragment.
 */
package com.belrador.dorvezo.view.shang;

import android.content.Intent;
import android.os.Bundle;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.utils.analytics.AnalyticsUtil;
import com.belrador.dorvezo.view.BaseActivity;
import com.belrador.dorvezo.view.FragmentInvoiceItemSelect;
import com.belrador.dorvezo.view.ReviewViewPagerFragmentNew_;
import com.belrador.dorvezo.view.comment.CommentStoryPreviewFragment;
import com.belrador.dorvezo.view.gallery.FragmentViewPagerGallery;

import java.util.List;

public class SimpleFragmentActivity extends BaseActivity {
	String type;
	String title;
	BaseFragment fragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState != null)
			return;
		BaseFragment fragment = null;
		// Two named cases and any unknown type leave fragment null, so nothing is added and the
		// activity stays empty.
		switch (type){
			case "ReviewViewPagerFragment":
				break;
			case "ReviewViewPagerFragmentNew":
				fragment = ReviewViewPagerFragmentNew_.newInstance(this);
				break;
			case "FragmentViewPagerGallery":
				fragment = FragmentViewPagerGallery.newInstance(this, getIntent().getStringArrayListExtra("titles"), getIntent().getStringExtra("hotelID"));
				break;
			case "FragmentInvoiceItemSelect":
				fragment = FragmentInvoiceItemSelect.newInstance(getIntent().getStringExtra("title"), getIntent().getStringExtra("selectItemText"),getIntent().getStringArrayListExtra("items"));
				break;
			case "CommentStoryFragment":
				break;
			case "FragmentRecommendCommentList":
				fragment = new FragmentRecommendCommentList_();
				break;
			case "CommentStoryPreviewFragment":
				fragment = CommentStoryPreviewFragment.newInstance(this, (List) getIntent().getSerializableExtra("dataList"), getIntent().getStringExtra("hotelName"), getIntent().getStringExtra("title"), getIntent().getStringExtra("content"));
				// Only this case records an analytics event, once per fresh creation.
				AnalyticsUtil.AnalyticsEventBuilder.newInstance("PVWriteCommentPreview").submit();
				break;
			case "FragmentMyOrderList":
				fragment = FragmentMyOrderList_.builder().build();
				break;
			case "FragmentMyCollectionList":
				fragment = FragmentMyCollectionList_.builder().build();
				break;
			case "FragmentEditPersonalInfo":
				fragment = FragmentEditPersonalInfo_.builder().build();
				break;
		}
		if(fragment != null)
			getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
	}
	
	@Override
	protected boolean shouldImplementsTranslucentStatus() {
		return true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including returns from other screens.
		Utils.showNoPushAlertView(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Adds nothing to the default handling of results.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
