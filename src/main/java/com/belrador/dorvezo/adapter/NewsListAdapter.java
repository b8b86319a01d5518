package com.belrador.dorvezo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.readystatesoftware.viewbadger.BadgeView;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.entity.News;
import com.belrador.dorvezo.utils.FrescoImageUtils;
import com.belrador.dorvezo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.ViewById;

/**
 * Adapter over News.NewsInfo rows. A null dataList is tolerated as an empty list.
 */
@EBean
public class NewsListAdapter extends BaseAdapter {
    public List<News.NewsInfo> dataList;
    @RootContext
    Context context;

    @AfterInject
    void initAdapter() {
        dataList = new ArrayList<>();
    }

    /**
     * Creates the base class directly, so neither context injection nor initAdapter runs, and
     * context stays null.
     */
    public static NewsListAdapter getInstance() {
        NewsListAdapter instance = new NewsListAdapter();
        instance.setDataList(new ArrayList<News.NewsInfo>());
        return instance;
    }

    @Override
    public int getCount() {
        // Returns 0 for a null list, so getItem is never asked for a row.
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public News.NewsInfo getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsItemView itemView;
        if (convertView == null) {
            itemView = NewsListAdapter_.NewsItemView_.build(context != null ? context : parent.getContext());
        } else {
            // This cast holds only because getView never returns anything but a NewsItemView.
            itemView = (NewsItemView) convertView;
        }

        itemView.bind(getItem(position));

        return itemView;
    }


    public List<News.NewsInfo> getDataList() {
        return dataList;
    }

    public void setDataList(List<News.NewsInfo> dataList) {
        this.dataList = dataList;
    }

    /**
     * Adds to the same list given to setDataList, so the caller's list grows too. A null list is
     * replaced by a new empty one first.
     */
    public void appendDataList(List<News.NewsInfo> dataList) {
        if (this.dataList == null) {
            this.dataList = new ArrayList<>();
        }
        this.dataList.addAll(dataList);
    }

    @EViewGroup(R.layout.news_list_item)
    public static class NewsItemView extends LinearLayout {
        @ViewById
        View rootView;
        @ViewById
        SimpleDraweeView imageViewUserAvatar;
        @ViewById
        TextView textViewUserName;
        @ViewById
        TextView textViewTips;
        @ViewById
        TextView textViewContent;
        @ViewById
        TextView textViewDateTime;
        News.NewsInfo info;
        /**
         * The unread marker is attached to the avatar. It is kept per item view.
         */
        BadgeView badgeView;

        public NewsItemView(Context context) {
            super(context);
        }

        public void bind(News.NewsInfo info) {
            this.info = info;
            // Created once per item view. Rebinding a recycled view reuses the same badge instead
            // of attaching another one to the avatar.
            if (badgeView == null)
                badgeView = new BadgeView(getContext(), imageViewUserAvatar);
            // The style is reapplied on each unread bind. Read rows hide the badge, so a recycled
            // view does not keep a dot from a previous row.
            if (this.info.isUnread()) {
                badgeView.setBadgeMargin(0, 0);
                badgeView.setBadgeBackgroundColor(getResources().getColor(R.color.unread_dot));
                badgeView.setTextSize(7);
                badgeView.setTextColor(Color.WHITE);
                badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
                badgeView.show();
            } else {
                badgeView.hide();
            }

            textViewUserName.setText(info.getSenderNickName());
            textViewTips.setText(info.getBriefType());
            // Visibility is set on both branches, because a recycled view may have been hidden by
            // an earlier row.
            if (Utils.isEmpty(info.getBriefContent())) {
                textViewContent.setVisibility(GONE);
            } else {
                textViewContent.setVisibility(VISIBLE);
                textViewContent.setText(info.getBriefContent());
            }
            textViewDateTime.setText(info.getTimeDesc());

            FrescoImageUtils.loadAvatarImage(imageViewUserAvatar, info.getAvatarUrl());
        }
    }
}
