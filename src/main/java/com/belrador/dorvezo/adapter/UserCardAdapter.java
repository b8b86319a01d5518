/*
 * Feeds a ListView with UserCradView rows built from a list of UserCardInfo. setDataList must
 * supply the list before the ListView asks for counts, and setListview must supply the ListView
 * before isEmpty is called, since both are dereferenced without checks. getView reuses or builds a
 * row and defers its layout and binding to a posted task. isEmpty treats footer views as content.
 */
package com.belrador.dorvezo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.belrador.dorvezo.entity.UserCardInfo;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.view.customview.UserCradView;
import com.belrador.dorvezo.view.customview.UserCradView_;

import java.util.List;

public class UserCardAdapter extends BaseAdapter{

    private List<UserCardInfo> entitys;

    Context context;

    @Override
    public int getCount() {
        return entitys.size();
    }

    @Override
    public UserCardInfo getItem(int position) {
        return entitys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setDataList(List<UserCardInfo> entitys)
    {
        this.entitys = entitys;
    }

    /**
     * listview的数量，用于判断当无数据时，listview要显示的内容是空的
     */
    private ListView listview = null;

    public void setListview(ListView listview) {
        this.listview = listview;
    }

    /**
     * 动态的适配图片大小
     */
    private int width = 0;

    @Override
    public View getView(final int position,View convertView , final ViewGroup parent) {
        UserCradView itemView = null;
        if (convertView==null)
        {
            convertView = UserCradView_.build(context);
            itemView = (UserCradView) convertView;
        } else {
            itemView = (UserCradView) convertView;
        }

        // Computed once per adapter and then cached: the screen width less
        // DensityUtil.dip2px(context, 20), halved; e.g. 1080 less 60 gives 510.
        if (width==0)
        {
            width = (Utils.screenWidth - DensityUtil.dip2px(context, 10 * 2));
            width = width / 2;
        }
        final UserCardInfo info = getItem(position);
        // A final copy is needed so the anonymous Runnable can capture the row.
        final  UserCradView  itemView2 = itemView;
        // The task runs later on the UI thread; tasks posted for a recycled row run in order, so
        // the last position bound to it wins.
        convertView.post(new Runnable() {
            @Override
            public void run() {
                AbsListView.LayoutParams params= new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT);
                itemView2.setLayoutParams(params);
                itemView2.setImageSize(-1, -3);
                itemView2.bind(info);
            }
        });
        return convertView;
    }

    @Override
    public boolean isEmpty() {
        // With a footer attached the adapter reports non-empty, so the list's empty view stays
        // hidden even when there are no rows.
        if (listview.getFooterViewsCount()>0)
            return false;
        return super.isEmpty();
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
