/*
 * Shows a read-only preview of a comment story in a RecyclerView. Position 0 is a header with the
 * title, content, hotel name and the current user's nickname and avatar, and each later position
 * shows one image with its description from dataList. getItemViewType maps positions to view types
 * 0 and 2, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it,
 * shifting the position by one to index into dataList. getItemCount reserves the header row even
 * when the list is null or empty.
 */
package com.belrador.dorvezo.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.entity.CommentCategory;
import com.belrador.dorvezo.entity.CommentStoryItemModel;
import com.belrador.dorvezo.my.base.common.MyUserManager;
import com.belrador.dorvezo.upyun.UpYunUtil;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.FrescoImageUtils;
import com.belrador.dorvezo.utils.Utils;

import java.util.List;

public class CommentStoryPreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    CommentCategory titleTemplate;
    CommentCategory contentTemplate;
    CommentCategory imagesTemplate;
    /**
     * Image entries; entry i is shown at adapter position i + 1, after the header.
     */
    List<CommentStoryItemModel> dataList;
    String hotelName;
    String title;
    String content;
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            }
        }
    };

    /**
     * The list is kept by reference, so later changes the caller makes to it show up on the next
     * count or bind.
     */
    public CommentStoryPreviewAdapter(Context mContext, List<CommentStoryItemModel> dataList, String hotelName, String title, String content) {
        this.mContext = mContext;
        this.dataList = dataList;
        this.hotelName = hotelName;
        this.title = title;
        this.content = content;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            // Inflated with a null parent, so layout_ attributes on the layout's root view are not
            // applied when the view is created.
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_comment_preview_story_title, null);

            return new TitleViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_comment_image_info, null);
            return new ItemViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The header is bound only when both the holder type and position 0 agree.
        if (viewHolder instanceof TitleViewHolder && position == 0) {
            TitleViewHolder holder = (TitleViewHolder) viewHolder;
            holder.editTextTitle.setText(title);
            holder.editTextContent.setText(content);
            holder.textViewHotelName.setText(hotelName);
            // The user is read from MyUserManager on every bind, and "的点评" is appended to the
            // nickname.
            holder.textViewUserName.setText(MyUserManager.Companion.getUser().getNickName() + "的点评");
            FrescoImageUtils.loadAvatarImage(holder.imageViewUserAvatar, MyUserManager.Companion.getUser().getAvatarUrl());
        } else if (viewHolder instanceof ItemViewHolder) {
            final ItemViewHolder holder = (ItemViewHolder) viewHolder;
            // The header takes position 0, so position 3 reads dataList.get(2).
            final CommentStoryItemModel model = dataList.get(position - 1);
            holder.setImagePath(model.getImagePath());
            final String imagePath = holder.getImagePath();
            // The sizing runs in a Runnable posted to the image view, so it runs on the UI thread
            // after this bind returns and reads the layout params then.
            holder.imageViewMain.post(new Runnable() {
                @Override
                public void run() {
                    BitmapFactory.Options options = UpYunUtil.getImageInfo(model.getImagePath());
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.imageViewMain.getLayoutParams();
                    int width = Utils.screenWidth - DensityUtil.dip2px(mContext, 30);
                    params.width = width;
                    // Keeps the image's aspect ratio; multiplying before dividing limits integer
                    // rounding. Example: width 990 and an 800x600 image give 990 * 600 / 800 =
                    // 742.
                    params.height = width * options.outHeight / options.outWidth;
                    holder.imageViewMain.setLayoutParams(params);
                    // The image is requested at the computed size.
                    FrescoImageUtils.loadCommentStoryImage(holder.imageViewMain, model.getImagePath(), params.width, params.height);
                }
            });
            // The description view carries the image path as its tag.
            holder.textViewBrief.setTag(imagePath);
            holder.textViewBrief.setText(model.getDescription());
        }
    }

    public List<CommentStoryItemModel> getCurrentPageData() {
        return dataList;
    }

    @Override
    public int getItemCount() {
        // Header plus one row per entry: 4 entries give 5 rows, and a null list gives 1.
        return dataList != null ? 1 + dataList.size() : 1;
    }

    public List<CommentStoryItemModel> getDataList() {
        return dataList;
    }

    public void setDataList(List<CommentStoryItemModel> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            return 2;
        }
    }

    /**
     * Image row; setImagePath is called on each bind, so imagePath follows the entry last bound to
     * this holder.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView imageViewMain;
        TextView textViewBrief;
        String text;
        String imagePath;

        public ItemViewHolder(View itemView) {
            super(itemView);
            imageViewMain = itemView.findViewById(R.id.imageViewMain);
            textViewBrief = itemView.findViewById(R.id.textViewBrief);
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getImagePath() {
            return imagePath;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        /**
         * Rebuilds an entry from the description text currently on screen and the stored path, not
         * from dataList.
         */
        public CommentStoryItemModel getCurrentCommentStoryItemModel() {
            return CommentStoryItemModel.newInstance(textViewBrief.getText().toString(), imagePath);
        }
    }

    /**
     * Header row views, looked up once per inflated layout.
     */
    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView editTextTitle;
        TextView editTextContent;
        SimpleDraweeView imageViewUserAvatar;
        TextView textViewHotelName;
        TextView textViewUserName;
        View viewEdit;

        public TitleViewHolder(View itemView) {
            super(itemView);
            editTextTitle = itemView.findViewById(R.id.editTextTitle);
            editTextContent = itemView.findViewById(R.id.editTextContent);
            imageViewUserAvatar = itemView.findViewById(R.id.imageViewUserAvatar);
            viewEdit = itemView.findViewById(R.id.viewEdit);
            textViewHotelName = itemView.findViewById(R.id.textViewHotelName);
            textViewUserName = itemView.findViewById(R.id.textViewUserName);
        }
    }
}
