/*
 * Shows up to nine image URLs in a nine-cell grid. fill inflates the item layout into the cells
 * and collects the image view from each one, and render sets how many cells show and loads each
 * URL into the view at the same position.
 */
package com.belrador.dorvezo.view.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.mzule.ninegridlayout.AbstractNineGridLayout;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.FrescoImageUtils;

import java.util.List;

public class DorvezoNineGridLayout extends AbstractNineGridLayout<List<String>> {

	SimpleDraweeView imageViews[];
	
	public DorvezoNineGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DorvezoNineGridLayout(Context context) {
        super(context);
    }

    @Override
    protected void fill() {
        fill(R.layout.simple_drewee_grid_item);
        imageViews = findInChildren(R.id.imageViewItem, SimpleDraweeView.class);
    }

    @Override
    public void render(final List<String> lists) {
    	// A lone image is shown as a 197 dp square.
    	setSingleModeSize(DensityUtil.dip2px(getContext(), 197), DensityUtil.dip2px(getContext(), 197));
    	
    	setDisplayCount(lists.size());
    	// Loading stops at nine, the number of cells, even when the list is longer.
    	for(int i=0; i<lists.size() && i<9; i++){
    		String url = lists.get(i);
    		
    		FrescoImageUtils.loadThemeGridImage(imageViews[i], url);
    	}
    }
}
