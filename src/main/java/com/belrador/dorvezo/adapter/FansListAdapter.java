/*
 * Backs a list of FansInfo entries with row views. getView reuses a FansItemView or builds a new
 * one, then binds the entry at that position to it. The entries live in dataList, which
 * initAdapter or setDataList replaces wholesale. Count and item lookups read dataList directly, so
 * it must be non-null before the list is shown. Each row shows the entry's name, avatar and follow
 * control, and a tap on it opens that user's info page and records an analytics event.
 */
package com.belrador.dorvezo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.core.AsyncImageLoader;
import com.belrador.dorvezo.entity.FansInfo;
import com.belrador.dorvezo.utils.FrescoImageUtils;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.utils.analytics.AnalyticsUtil;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.ViewById;

@EBean
public class FansListAdapter extends BaseAdapter {
    public ArrayList<FansInfo> dataList;
    @RootContext
    Context context;
    private AsyncImageLoader asyncImageLoader;

    @AfterInject
    void initAdapter() {
        dataList = new ArrayList<>();
        asyncImageLoader = new AsyncImageLoader();
    }

    /**
     * Builds a plain adapter outside the injection path, so context stays null and getView falls
     * back to the parent's context.
     */
    public static FansListAdapter getInstance() {
        FansListAdapter instance = new FansListAdapter();
        instance.setDataList(new ArrayList<FansInfo>());
        return instance;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public FansInfo getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the order of dataList does
        // not change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FansItemView itemView;
        // Recycled views are cast straight to FansItemView, which holds because this adapter hands
        // back no other kind of view.
        if (convertView == null) {
            itemView = FansListAdapter_.FansItemView_.build(context != null ? context : parent.getContext());
        } else {
            itemView = (FansItemView) convertView;
        }

        itemView.bind(getItem(position));

        return itemView;
    }


    public ArrayList<FansInfo> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<FansInfo> dataList) {
        this.dataList = dataList;
    }


    @EViewGroup(R.layout.fans_list_item)
    public static class FansItemView extends LinearLayout {
        @ViewById
        View rootView;
        @ViewById
        SimpleDraweeView imageViewUserAvatar;
        @ViewById
        TextView textViewUserName;
        @ViewById
        TextView textViewTips;
        @ViewById
        TextView textViewFollow;
        FansInfo info;

        public FansItemView(Context context) {
            super(context);
        }

        /**
         * The view fields read here are assigned once the layout is inflated and looked up, so
         * bind must follow build. Follow states 0, 1 and 2 hide the tip and 3 shows it; any other
         * value leaves the tip's visibility as the view last had it.
         */
        public void bind(FansInfo info) {
            this.info = info;
            textViewUserName.setText(info.getNickName());
            switch (info.getFollowState()) {
                case 0:
                    textViewTips.setVisibility(GONE);
                    break;
                case 1:
                    textViewTips.setVisibility(GONE);
                    break;
                case 2:
                    textViewTips.setVisibility(GONE);
                    break;
                case 3:
                    textViewTips.setVisibility(VISIBLE);
                    break;
            }
            FrescoImageUtils.loadAvatarImage(imageViewUserAvatar, info.getAvatarUrl());
            Utils.setRelationTextViewClick(textViewFollow, info.getFollowState(), info.getUserID());
        }

        /**
         * Opens the page of the user last passed to bind, so bind must have run before a tap.
         */
        @Click({R.id.rootView})
        void onClick(View v) {
            switch (v.getId()) {
                case R.id.rootView:
                    Utils.go.gotoUserInfoActivity(getContext(), info.getUserID());
                    AnalyticsUtil.onEvent("EVCheckUserInfo_FriendsPage");
                    break;
            }
        }
    }

    class ViewHolder {
        public FansItemView itemView;
    }
}
