/*
 * RecyclerView adapter that reuses the comment row view from FragmentCommentListAdapterV2 for a
 * list of UserComment items. onCreateViewHolder builds each row with CommentItemView_.build using
 * the stored context, and onBindViewHolder passes the item at that position to bind, which sets
 * the row's contents and clicks.
 */
package com.belrador.dorvezo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belrador.dorvezo.entity.UserCommentList;

import java.util.List;

public class FragmentCommentRecyclerViewAdapter extends RecyclerView.Adapter<FragmentCommentRecyclerViewAdapter.FragmentCommentViewHolder> {

    public List<UserCommentList.UserComment> dataList;
    private final Context mContext;

    public FragmentCommentRecyclerViewAdapter(Context context, List<UserCommentList.UserComment> commentList) {
        this(context);
        setDataList(commentList);
    }

    /**
     * This constructor leaves dataList null, so setDataList must be called before the first
     * getItemCount.
     */
    public FragmentCommentRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public List<UserCommentList.UserComment> getDataList() {
        return dataList;
    }

    /**
     * Keeps the caller's list by reference without copying it.
     */
    public void setDataList(List<UserCommentList.UserComment> commentList) {
        this.dataList = commentList;
    }


    @Override
    public void onBindViewHolder(FragmentCommentViewHolder holder, int position) {
        UserCommentList.UserComment comment = dataList.get(position);
        holder.itemView.bind(comment);
    }

    @Override
    public FragmentCommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FragmentCommentListAdapterV2.CommentItemView itemView = null;
        // viewType is ignored; every row is the same comment row built from the adapter's context.
        itemView = FragmentCommentListAdapterV2_.CommentItemView_.build(mContext);
        return new FragmentCommentViewHolder(itemView);
    }

    public static class FragmentCommentViewHolder extends RecyclerView.ViewHolder {

        /**
         * This typed field hides RecyclerView.ViewHolder.itemView, and it stays null when the view
         * passed in is not a CommentItemView.
         */
        public FragmentCommentListAdapterV2.CommentItemView itemView;

        public FragmentCommentViewHolder(View itemView) {
            super(itemView);
            if (itemView instanceof FragmentCommentListAdapterV2.CommentItemView) {
                this.itemView = (FragmentCommentListAdapterV2.CommentItemView) itemView;
            }
        }
    }

}
