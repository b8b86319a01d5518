/*
 * Banner adapter that loads each ZMUGCBannerModel's ADURL image through MyImageLoader and shows a
 * page counter on each slide. Each holder finds the image, page and total views once, and binding
 * fills them for each position.
 */
package com.belrador.dorvezo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.youth.banner.adapter.BannerAdapter;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.my.base.extentions.MyImageLoader;
import com.belrador.dorvezo.my.modules.ugc.model.ZMUGCBannerModel;

import java.util.List;

public class ImageTitleNumAdapter extends BannerAdapter<ZMUGCBannerModel, ImageTitleNumAdapter.BannerViewHolder> {

    public ImageTitleNumAdapter(List<ZMUGCBannerModel> datas) {
        super(datas);
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.banner_image_title_num, parent, false);
        return new BannerViewHolder(view);
    }

    @Override
    public void onBindView(BannerViewHolder holder, ZMUGCBannerModel data, int position, int size) {
        MyImageLoader.Companion.loadImage(data.getADURL(), holder.imageView);

        // 在banner中加入了页码
        holder.numIndicator.setText("/" + size);
        // The page number starts at one and the total follows a slash, so position 0 of 5 shows
        // "1" and "/5".
        holder.page.setText(String.valueOf(position + 1));
    }

    /**
     * Inner holder that keeps the image and the two counter TextViews from the inflated layout.
     */
    class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView page;
        TextView numIndicator;

        public BannerViewHolder(View view) {
            super(view);
            this.imageView = view.findViewById(R.id.image);
            this.numIndicator = view.findViewById(R.id.numIndicator);
            this.page = view.findViewById(R.id.page);
        }
    }
}
