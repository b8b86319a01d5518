/*
 * Shows a list of recommended reviews. Each row has the author's avatar, name and role, a
 * recommendation note, the review text, a nine-grid of photos, the hotel name and a time text.
 * Three tap targets lead to separate screens through Utils.go: the whole row opens the review
 * detail, the user block opens the author's profile and the hotel name opens the hotel detail.
 * Each tap does something only when the ViewType's context is an Activity.
 */
package com.belrador.dorvezo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.mzule.easyadapter.ViewType;
import com.github.mzule.easyadapter.recycler.SingleTypeAdapter;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.entity.RecommendCommentListModel;
import com.belrador.dorvezo.utils.FrescoImageUtils;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.view.customview.DorvezoNineGridLayout;

public class RecommendCommentListAdapter extends SingleTypeAdapter<RecommendCommentListModel.RecommendCommentBean> {

    public RecommendCommentListAdapter(Context context) {
        super(context);
    }

    @Override
    protected Class<? extends ViewType> singleViewType() {
        return RecommendCommentViewType.class;
    }

    /**
     * One row view; child views are found once in onCreate and filled from the current bean in
     * onRender.
     */
    public static class RecommendCommentViewType extends ViewType<RecommendCommentListModel.RecommendCommentBean> {

        private View rootView;
        private RelativeLayout layoutUser;
        private SimpleDraweeView imageViewUserAvatar;
        private TextView textViewUserName;
        private TextView textViewRoleDesc;
        private TextView textViewRecommendDesc;
        private TextView textViewTitle;
        private TextView textViewContent;
        private LinearLayout layoutImages;
        private DorvezoNineGridLayout imageNineGridLayout;
        private TextView textViewHotelName;
        private TextView textViewTimeDesc;

        @Override
        public void onCreate() {
            setContentView(R.layout.recommend_comment);
            rootView = findViewById(R.id.rootView);
            layoutUser = (RelativeLayout) findViewById(R.id.layoutUser);
            imageViewUserAvatar = (SimpleDraweeView) findViewById(R.id.imageViewUserAvatar);
            textViewUserName = (TextView) findViewById(R.id.textViewUserName);
            textViewRoleDesc = (TextView) findViewById(R.id.textViewRoleDesc);
            textViewRecommendDesc = (TextView) findViewById(R.id.textViewRecommendDesc);
            textViewTitle = (TextView) findViewById(R.id.textViewTitle);
            textViewContent = (TextView) findViewById(R.id.textViewContent);
            layoutImages = (LinearLayout) findViewById(R.id.layoutImages);
            imageNineGridLayout = (DorvezoNineGridLayout) findViewById(R.id.imageNineGridLayout);
            textViewHotelName = (TextView) findViewById(R.id.textViewHotelName);
            textViewTimeDesc = (TextView) findViewById(R.id.textViewTimeDesc);
        }

        @Override
        public void onRender(final int position, final RecommendCommentListModel.RecommendCommentBean data) {
            // The avatar goes through FrescoImageUtils into the SimpleDraweeView, not set
            // directly.
            FrescoImageUtils.loadAvatarImage(imageViewUserAvatar, data.getAvatarUrl());
            textViewUserName.setText(data.getNickName());
            textViewRoleDesc.setText(data.getRoleDesc());
            textViewRecommendDesc.setText(data.getRecommendDesc());
            // The title view is hidden on every render, and no bean field is bound to it.
            textViewTitle.setVisibility(View.GONE);
            textViewContent.setText(data.getContent());
            textViewHotelName.setText(data.getHotelName());
            textViewTimeDesc.setText(data.getTimeDesc());
            // The grid gets the bean's photo URL list on every render, so a reused view shows the
            // current review's photos.
            imageNineGridLayout.render(data.getPhotoUrls());
            // All three listeners are replaced on each render so they read the current bean rather
            // than the one the reused view showed before.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the context is not an Activity, the tap is silently ignored.
                    if (getContext() instanceof Activity) {
                        Utils.go.gotoCommentDetailActivity(getContext(), data.getCommentID());
                    }
                }
            });
            layoutUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getContext() instanceof Activity) {
                        // The profile is chosen by the bean's author user id.
                        Utils.go.gotoUserInfoActivity(getContext(), data.getAuthorUserID());
                    }
                }
            });
            textViewHotelName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getContext() instanceof Activity) {
                        // Passes the hotel id along with a fixed 0 as the third argument.
                        Utils.go.gotoHotelDetailActivity(getContext(),
                                data.getHotelId(), 0);
                    }
                }
            });
        }
    }
}
