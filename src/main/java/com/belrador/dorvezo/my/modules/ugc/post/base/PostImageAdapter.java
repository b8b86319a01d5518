/*
 * Shows the chosen media paths as thumbnails in a RecyclerView, followed by an add tile while
 * there is room, and reports each tap with its position to the listener. getItemCount decides
 * whether the add tile exists. onBindViewHolder tells the tiles apart by comparing the position
 * with the size of the path list. The listener can use the same comparison to tell the add tile
 * from a thumbnail.
 */
package com.belrador.dorvezo.my.modules.ugc.post.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.my.thirdlibs.MyRoundImageView;
import com.belrador.dorvezo.my.utils.MyImagePickerUtil;

import java.util.List;

public class PostImageAdapter extends RecyclerView.Adapter<PostImageAdapter.ViewHolder> {

    private Context mContext;
    private List<String> dataSource;
    private PostImageAdapterItemOnClickListener mListener;
    private int maxCount;

    public PostImageAdapter(Context mContext, List<String> dataSource, PostImageAdapterItemOnClickListener listener, int maxCount) {
        this.mContext = mContext;
        this.dataSource = dataSource;
        this.mListener = listener;
        this.maxCount = maxCount;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ugc_post_image_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Positions past the last path are the add tile; a maxCount of 1 shows the video icon
        // instead of the photo one.
        if (position >= dataSource.size()) {
            if (maxCount == 1) {
                holder.imageView.setImageResource(R.drawable.add_video_icon);
            } else {
                holder.imageView.setImageResource(R.drawable.ugc_addphoto);
            }
            holder.otherIV.setVisibility(View.INVISIBLE);
        } else {
            holder.imageView.setImageBitmap(MyImagePickerUtil.StaticParams.getImage(dataSource.get(position)));
            // The extra overlay icon is shown only for paths containing cut_video_cover.
            if (dataSource.get(position).contains("cut_video_cover")){
                holder.otherIV.setVisibility(View.VISIBLE);
            }else {
                holder.otherIV.setVisibility(View.INVISIBLE);
            }
        }
        // The listener receives the position captured when the holder was bound.
        holder.imageView.setOnClickListener(v -> {
            //通过当前的position参数判断触发的是哪个条目
            if (mListener != null) {
                mListener.onItemOnClick(v, position);
            }

        });
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the add tile, capped at maxCount. With maxCount 9, three paths give 4
        // items, the last being the add tile, while nine paths give 9 items and no add tile.
        return dataSource.size()+1>maxCount?maxCount:dataSource.size()+1;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        MyRoundImageView imageView;
        ImageView otherIV;

        ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.ugc_post_image);
            otherIV =  view.findViewById(R.id.otherIV);
        }
    }

    public interface PostImageAdapterItemOnClickListener {
        void onItemOnClick(View v, int position);
    }
}
