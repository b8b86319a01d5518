/*
 * Banner adapter that shows each DataBean as a full-size, centre-cropped image taken from its
 * drawable resource id, and updateData replaces the contents of the list the banner already holds,
 * then redraws.
 */
package com.belrador.dorvezo.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.youth.banner.adapter.BannerAdapter;
import com.belrador.dorvezo.bean.DataBean;

import java.util.List;

public class ImageAdapter extends BannerAdapter<DataBean,ImageHolder> {
    public ImageAdapter(List<DataBean> datas) {
        super(datas);
    }

    public void updateData(List<DataBean> list) {
        //不创建新的 list
        mDatas.clear();
        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        // The slide is a bare ImageView built in code rather than inflated from a layout.
        ImageView bannerImageView = new ImageView(parent.getContext());
        //注意，必须设置为match_parent，这个是viewpager2强制要求的
        bannerImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        bannerImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // ImageHolder casts its root view to ImageView, so the root passed in must be this
        // ImageView.
        return new ImageHolder(bannerImageView);
    }


    @Override
    public void onBindView(ImageHolder holder, DataBean data, int position, int size) {
        holder.imageView.setImageResource(data.imageRes);
    }
}
