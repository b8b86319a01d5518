/*
 * Feeds a banner with order reminders, one per page. Each page shows an icon, a title, a subtitle
 * and an action label whose text and style depend on the type: 1 for pay, 2 for review, 3 for use.
 * Icon size and corner rounding depend on the type and on whether the title contains the
 * pending-payment text. Colors and drawables for the label come through the activity reported by
 * DorvezoApp.getCurrentActivity. Images are loaded by Glide against the application instance.
 */
package com.belrador.dorvezo.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.selnomex.basesdk.base.util.MyAppUtils;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.util.BannerUtils;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.DorvezoApp;
import com.belrador.dorvezo.my.modules.mine.model.ZMMineOrderStateModel;

import java.util.List;

public class TopLineAdapter extends BannerAdapter<ZMMineOrderStateModel, TopLineAdapter.TopLineHolder> {

    public TopLineAdapter(List<ZMMineOrderStateModel> datas) {
        super(datas);
    }


    @Override
    public TopLineHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new TopLineHolder(BannerUtils.getView(parent, R.layout.top_line_item2));
    }

    @Override
    public void onBindView(TopLineHolder holder, ZMMineOrderStateModel data, int position, int size) {
        holder.message.setText(data.getTitle());
        // The holder's existing layout params are changed and set back, so the new icon size takes
        // effect on a reused page.
        ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
        // Only type 1 items whose title lacks the pending-payment text get a 36dp icon with 4dp
        // rounded corners. Every other item gets a 28dp square icon.
        if (data.getType() == 1 && !data.getTitle().contains("待付款")){
            layoutParams.width = MyAppUtils.dip2px(36);
            layoutParams.height = MyAppUtils.dip2px(36);
            holder.imageView.setLayoutParams(layoutParams);
            cornerImage(holder.imageView, data.getIcon(), 4f);
        } else {
            layoutParams.width = MyAppUtils.dip2px(28);
            layoutParams.height = MyAppUtils.dip2px(28);
            holder.imageView.setLayoutParams(layoutParams);
            cornerImage(holder.imageView, data.getIcon(), 0f);
        }

        // The subtitle is set inside each type branch. For types outside 1 to 3, the label and
        // subtitle keep whatever the reused page showed before.
        if(data.getType() == 1){
            holder.source.setText("去付款");
            holder.source.setBackgroundResource(R.drawable.order_gopay);
            holder.source.setTextColor(MyAppUtils.getColor(R.color.white));
            holder.time.setText(data.getSubTitle());
            holder.time.setTextColor(ContextCompat.getColor(DorvezoApp.getCurrentActivity(), R.color.order_gopay_content));
        }else if(data.getType() == 2){
            holder.source.setText("去点评");
            // For types 2 and 3, styling and the subtitle are applied only while a current
            // activity exists. Otherwise only the label text changes.
            if (holder.source != null && DorvezoApp.getCurrentActivity() != null) {
                holder.source.setBackground(ContextCompat.getDrawable(DorvezoApp.getCurrentActivity(), R.drawable.green));
                holder.source.setTextColor(ContextCompat.getColor(DorvezoApp.getCurrentActivity(), R.color.themeColor));
                holder.time.setText(data.getSubTitle());
                holder.time.setTextColor(ContextCompat.getColor(DorvezoApp.getCurrentActivity(), R.color.order_go_content));
            }
        }else if(data.getType() == 3){
            holder.source.setText("去使用");
            if (holder.source != null && DorvezoApp.getCurrentActivity() != null) {
                holder.source.setBackground(ContextCompat.getDrawable(DorvezoApp.getCurrentActivity(), R.drawable.order_use));
                holder.source.setTextColor(ContextCompat.getColor(DorvezoApp.getCurrentActivity(), R.color.white));
                holder.time.setText(data.getSubTitle());
                holder.time.setTextColor(ContextCompat.getColor(DorvezoApp.getCurrentActivity(), R.color.order_go_content));
            }
        }
    }

    /**
     * The same radius, converted from dp to px, is applied to all four corners, so 0 gives square
     * corners. Because loads are bound to the application instance, they are not cancelled by an
     * activity's lifecycle.
     */
    public void cornerImage(ImageView imageView, String url, Float cornerRadius) {
        RequestOptions options = new RequestOptions();
        Glide.with(DorvezoApp.getInstance()).
                load(url).
                apply(RequestOptions.bitmapTransform(new GranularRoundedCorners(MyAppUtils.dip2px(cornerRadius), MyAppUtils.dip2px(cornerRadius),//左上角，右上角
                        MyAppUtils.dip2px(cornerRadius), MyAppUtils.dip2px(cornerRadius))))//左下角，右下角
                .into(imageView);
    }


    /**
     * Looks up the icon, title, subtitle and action label views once when a page is created, so
     * onBindView only updates them.
     */
    class TopLineHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView message;
        public TextView time;
        public TextView source;

        public TopLineHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.imageView);
            message = view.findViewById(R.id.message);
            source = view.findViewById(R.id.source);
            time = view.findViewById(R.id.time);
        }
    }
}
