/*
 * Shows cover choices as square CoverView cells in a ListView, each built with
 * CoverAdapter_.CoverView_.build or reused from convertView. The cell size is half the screen
 * width less 20dp, worked out on the first getView unless setWidth set it earlier.
 * checkedCoverIndex picks the one cell shown with a checkmark, and -1 means none. isEmpty reports
 * non-empty while the ListView has footers, and setListview must be called before isEmpty is used.
 */
package com.belrador.dorvezo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belrador.dorvezo.entity.CoverEntity;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CoverAdapter extends BaseAdapter {
    Context context;
    private List<CoverEntity> entitys;
    private ListView listview;
    private int width;
    private  int checkedCoverIndex = -1;
    private List<CoverView> views = new ArrayList<>();

    @Override
    public int getCount() {
        // setDataList must be called before the list asks for a count.
        return entitys.size();
    }

    @Override
    public CoverEntity getItem(int position) {
        return entitys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setDataList(List<CoverEntity> entitys) {
        this.entitys = entitys;
    }

    public void setListview(ListView listview) {
        this.listview = listview;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        CoverView coverView;
        // A recycled cell is reused, so bind must reset everything that differs between covers.
        if (convertView == null) {
            coverView = CoverAdapter_.CoverView_.build(context);
        } else {
            coverView = (CoverView) convertView;
        }
        if (width == 0) {
          // Computed once and kept: a 1080 px screen at density 3 gives (1080 - 60) / 2 = 510.
          width = (Utils.screenWidth - DensityUtil.dip2px(context, 20)) /2;
        }
        coverView.bind(getItem(position), width ,checkedCoverIndex == position);
        // Width is used for both sides, so cells are square.
        coverView.setLayoutParams(new AbsListView.LayoutParams(width, width));

        return coverView;
    }

    @Override
    public boolean isEmpty() {
        // A list that has footers counts as non-empty, even with no covers.
        if (listview.getFooterViewsCount() > 0) {
            return false;
        }
        return super.isEmpty();

    }


    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getCheckedCoverIndex() {
        return checkedCoverIndex;
    }

    /**
     * Applied at the next getView; the selected cell is the one whose position equals this index.
     */
    public void setCheckedCoverIndex(int checkedCoverIndex) {
        this.checkedCoverIndex = checkedCoverIndex;
    }


    /**
     * A single cover cell, which shows its image and whether it is selected.
     */
    public static class CoverView extends LinearLayout {

        CoverEntity model;

        boolean isChecked = false;

        ImageView imageViewCover;

        View imageViewCheckmark;

        int imageWidth;

        public CoverView(Context context) {
            super(context);
            imageWidth = Utils.screenWidth/2 - DensityUtil.dip2px(context, 30);
        }

        public void bind(CoverEntity model, int width, boolean isChecked) {
            this.model = model;

            // The image is reloaded only when the URI differs from the one stored in the tag, so
            // rebinding the same cover keeps its image. Type 1 uses a bundled small resource;
            // other types load from the URI.
            if (!this.model.getUri().equals(imageViewCover.getTag())) {
                //设置不同的uri地址
                if  (this.model.getType() == 1) {
                    imageViewCover.setImageResource(this.model.getCoverSmallRes());
                } else {
                    imageViewCover.setImageURI(this.model.getUri());
                }

                imageViewCover.setTag(this.model.getUri());
            }

            setChecked(isChecked);
        }

        /**
         * The checkmark is removed from layout when unchecked.
         */
        public void setChecked(boolean isChecked) {
            this.isChecked = isChecked;
            imageViewCheckmark.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        }

        public boolean isChecked() {
            return isChecked;
        }
    }

}
