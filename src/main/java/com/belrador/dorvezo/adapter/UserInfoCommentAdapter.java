/*
 * Shows a user's hotel comments in a ListView, one UserInfoCommentItem row per HomeUserComment.
 * getView builds rows through the generated UserInfoCommentItem_, which inflates the layout and
 * fills the view fields, then bind copies the comment into them. Each row chooses between a
 * picture grid with a hotel-name link and a hotel card with photo and price, and a shared click
 * listener sends taps to the hotel page or the comment page. The context field must be set, as
 * UserInfoCommentAdapter_ does, before getView runs.
 */
package com.belrador.dorvezo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.belrador.dorvezo.core.AsyncImageLoader;
import com.belrador.dorvezo.entity.PersonlPageModel;
import com.belrador.dorvezo.utils.FrescoImageUtils;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.utils.ViewUtil;
import com.belrador.dorvezo.utils.analytics.AnalyticsUtil;
import com.belrador.dorvezo.view.customview.DorvezoNineGridLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class UserInfoCommentAdapter extends BaseAdapter {

    private List<PersonlPageModel.HomeUserComment> entitys;

    Context context;

    /**
     * Starting with an empty list lets getCount return 0 and appendDataList work before any data
     * is set.
     */
    public UserInfoCommentAdapter() {
        entitys = new ArrayList<PersonlPageModel.HomeUserComment>();
    }

    @Override
    public int getCount() {
        return entitys.size();
    }

    @Override
    public PersonlPageModel.HomeUserComment getItem(int position) {
        return entitys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Keeps the caller's list itself, so later appends also change it; a List argument picks this
     * overload over the Collection one.
     */
    public void setDataList(List<PersonlPageModel.HomeUserComment> entitys) {
        this.entitys = entitys;
    }

    /**
     * 设置datalist
     *
     * @param entitys
     */
    public void setDataList(Collection<PersonlPageModel.HomeUserComment> entitys) {
        // Copies into a fresh list so later appends leave the caller's collection untouched.
        this.entitys = new ArrayList<PersonlPageModel.HomeUserComment>();
        this.entitys.addAll(entitys);
    }

    /**
     * 追加datalist
     *
     * @param entitys
     */
    public void appendDataList(Collection<PersonlPageModel.HomeUserComment> entitys) {
        // Adds to whatever list is current; neither setter nor this method calls
        // notifyDataSetChanged, which is left to the caller.
        this.entitys.addAll(entitys);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserInfoCommentItem itemView = null;
        if (convertView == null) {
            convertView = UserInfoCommentAdapter_.UserInfoCommentItem_.build(context);
            itemView = (UserInfoCommentItem) convertView;
        } else {
            itemView = (UserInfoCommentItem) convertView;
        }
        // Every row is rebound on each call, since bind resets the visibility and listeners of
        // both layouts.
        itemView.bind(getItem(position));

        return convertView;
    }

    public static class UserInfoCommentItem extends LinearLayout {

        /**
         * 酒店名称
         */
        TextView textViewHotelName;

        TextView textViewCommentTitle;
        /**
         * 评论
         */
        TextView textViewComment;

        /**
         * 评论人数
         */
        TextView textViewReviewCount;

        /**
         * 已帮助人数
         */
        TextView textViewhelpfulCount;

        /**
         * 评论日期
         */
        TextView textViewCommentDate;

        /**
         * 评论图片
         */
        DorvezoNineGridLayout imageNineGridLayout;

        View layoutImages;

        /**
         * 酒店信息，只有评论数据中不含图片信息，才会显示这部分内容
         */
        View layoutHotelInfo;

        SimpleDraweeView imageViewHotel;

        TextView textViewHotelName2;

        TextView textViewHotelPrice;

        PersonlPageModel.HomeUserComment model;

        /**
         * The view fields must already be filled by the generated subclass's onViewChanged.
         * Because rows are recycled, each branch sets the visibility of every part it touches, so
         * nothing from the previous comment is left showing.
         */
        public void bind(PersonlPageModel.HomeUserComment model) {
            this.model = model;
            // For example a score of 4 gives the star string, then " 4分。" and the comment content.
            textViewComment.setText(ViewUtil.getStarString(this.model.getCommentScore())
                    + " " + this.model.getCommentScore() + "分。" + this.model.getCommentContent());
            if (!Utils.isEmpty(this.model.getCommentTitle())) {
                textViewCommentTitle.setVisibility(VISIBLE);
                textViewCommentTitle.setText(this.model.getCommentTitle().trim());
            } else {
                textViewCommentTitle.setVisibility(GONE);
            }
            textViewCommentDate.setText(this.model.getTimeDesc());
            // A null picture array and an empty one both take the hotel-card branch.
            if (this.model.getCommentPics()!=null && this.model.getCommentPics().length!=0) {
                layoutImages.setVisibility(VISIBLE);
                textViewHotelName.setVisibility(VISIBLE);

                layoutHotelInfo.setVisibility(GONE);

                textViewHotelName.setText(this.model.getHotelName());

                imageNineGridLayout.render(Arrays.asList(this.model.getCommentPics()));

                textViewHotelName.setOnClickListener(onClickListener);
            } else {
                layoutImages.setVisibility(GONE);
                textViewHotelName.setVisibility(GONE);

                layoutHotelInfo.setVisibility(VISIBLE);

                textViewHotelName2.setText(this.model.getHotelName());

                layoutHotelInfo.setOnClickListener(onClickListener);

                // A price of 0 hides the label; otherwise 299 reads "￥299起".
                if (this.model.getMinPrice() == 0) {
                    textViewHotelPrice.setVisibility(GONE);
                } else {
                    textViewHotelPrice.setVisibility(VISIBLE);
                    textViewHotelPrice.setText("￥" + String.valueOf(this.model.getMinPrice()) + "起");
                }
                FrescoImageUtils.loadImage(imageViewHotel,model.getHotelPic());
            }
            // Taps elsewhere on the row go to the comment page, as the listener sends only the two
            // hotel views to the hotel page.
            setOnClickListener(onClickListener);
        }

        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the model field at click time, so it uses the comment last bound to this
                // row.
                if (v == textViewHotelName || v == layoutHotelInfo) {
                    Utils.go.gotoHotelDetailActivity(getContext(), model.getHotelID(), 0);
                } else {
                    Utils.go.gotoCommentDetailActivity(getContext(), model.getCommentID());
                    AnalyticsUtil.onEvent("EVCommentDetail_UserInfoPage");//event统计
                }
            }
        };

        AdapterView.OnItemClickListener onImageViewItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Utils.go.gotoCommentDetailActivity(getContext(), model.getCommentID());
            }
        };

        public UserInfoCommentItem(Context context) {
            super(context);
        }

        CommentOutlookGridViewAdapter_ adatpter;

        AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
    }
}
