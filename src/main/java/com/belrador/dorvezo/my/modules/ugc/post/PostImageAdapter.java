/*
 * Feeds a RecyclerView with the selected image paths followed by one add-photo tile, capping the
 * total number of tiles at maxCount. Each tile's click is passed to the supplied listener with its
 * position. The adapter keeps the caller's list rather than a copy, so additions show once the
 * caller notifies the adapter.
 */
package com.belrador.dorvezo.my.modules.ugc.post;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.my.thirdlibs.MyRoundImageView;
import com.belrador.dorvezo.my.utils.MyImagePickerUtil;

import java.util.List;

class PostImageAdapter extends RecyclerView.Adapter<PostImageAdapter.ViewHolder> {

    interface PostImageAdapterItemOnClickListener {
        void onItemOnClick(View view, int index);
    }

    private Context mContext;
    private List<String> dataSource;
    private PostImageAdapterItemOnClickListener listener;
    private int maxCount;

    PostImageAdapter(Context context, List<String> mSource, PostImageAdapterItemOnClickListener listener, int maxCount) {
        this.mContext = context;
        this.dataSource = mSource;
        this.listener = listener;
        this.maxCount = maxCount;
    }

    @Override
    public PostImageAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        PostImageAdapter.ViewHolder viewHolder = null;

        LayoutInflater mInflater = LayoutInflater.from(mContext);
        View mView = mInflater.inflate(R.layout.ugc_post_image_item, viewGroup, false);

        viewHolder = new ViewHolder(mView);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(PostImageAdapter.ViewHolder viewHolder, final int position) {
        // Positions at or beyond the list size can only be the trailing add tile, since
        // getItemCount allows at most one extra slot.
        if (position >= dataSource.size()) {
            viewHolder.imageView.setImageResource(R.drawable.ugc_addphoto);
        } else {
            // The path string is turned into a bitmap by the image picker helper on every bind.
            viewHolder.imageView.setImageBitmap(MyImagePickerUtil.StaticParams.getImage(dataSource.get(position)));
        }

        viewHolder.imageView.setOnClickListener(v -> {
            if (null != listener) {
                // Image tiles and the add tile share this callback; an index equal to the list
                // size denotes the add tile.
                listener.onItemOnClick(v, position);// 把事件传递出去
            }
        });
    }

    @Override
    public int getItemCount() {
        // One slot more than the number of images for the add tile, then capped: with maxCount 9,
        // 3 images give 4 tiles, while 9 images give 9 and the add tile disappears.
        int count = dataSource.size() + 1;
        if (count > maxCount) count = maxCount;
        return count;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        MyRoundImageView imageView;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.ugc_post_image);
        }
    }

}
