package com.belrador.dorvezo.my.modules.ugc.video.list.aliyunlistplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aliyun.player.source.StsInfo;
import com.aliyun.svideo.common.utils.ToastUtils;
import com.belrador.dorvezo.my.modules.ugc.model.ZMUGCModel;
import com.belrador.dorvezo.my.modules.ugc.video.list.aliyunlistplayer.adapter.AliyunRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频圈圈列表：一屏一条，上下翻页，下拉刷新，翻到倒数第二条时加载下一页，双击点赞。
 * AliyunListPlayerActivity drives it. The video player SDK is a stand-in in this build, so each
 * page shows the video's cover with its controls and plays nothing; the ids and credentials the
 * activity hands over for playback are only kept.
 */
public class AliyunListPlayerView extends FrameLayout {

    public interface OnRefreshDataListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * A vertical list whose scrolling can be switched off (canS) while an overlay is open.
     */
    public static class PagerLayoutManager extends LinearLayoutManager {
        public boolean canS = true;

        public PagerLayoutManager(Context context) {
            super(context, RecyclerView.VERTICAL, false);
        }

        @Override
        public boolean canScrollVertically() {
            return canS && super.canScrollVertically();
        }
    }

    public PagerLayoutManager mPagerLayoutManager;
    public SwipeRefreshLayout mRefreshView;

    private RecyclerView mRecyclerView;
    private AliyunRecyclerViewAdapter mAdapter;
    /**
     * The adapter keeps this same list and appends the pages that addMoreData brings.
     */
    private final List<ZMUGCModel> mVideoList = new ArrayList<>();
    /**
     * List position to the uid under which its video was added.
     */
    private SparseArray<String> mCorrelationTable = new SparseArray<>();
    /**
     * uid to video id, the playback source of each page.
     */
    private final Map<String, String> mVids = new HashMap<>();
    private StsInfo mStsInfo;
    private OnRefreshDataListener mOnRefreshDataListener;
    private int mCurrentPosition = -1;
    private boolean mIsLoadingMore = false;
    private boolean mHasToldNoPlayer = false;

    public AliyunListPlayerView(Context context) {
        super(context);
        init();
    }

    public AliyunListPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mRefreshView = new SwipeRefreshLayout(getContext());
        mRecyclerView = new RecyclerView(getContext());
        mPagerLayoutManager = new PagerLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mPagerLayoutManager);
        new PagerSnapHelper().attachToRecyclerView(mRecyclerView);
        mAdapter = new AliyunRecyclerViewAdapter(getContext());
        mAdapter.setData(mVideoList);
        mRecyclerView.setAdapter(mAdapter);
        mRefreshView.addView(mRecyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mRefreshView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mOnRefreshDataListener != null) {
                    mOnRefreshDataListener.onRefresh();
                } else {
                    mRefreshView.setRefreshing(false);
                }
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int position = mPagerLayoutManager.findFirstCompletelyVisibleItemPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        onPageSelected(position);
                    }
                }
            }
        });

        final GestureDetector detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                View child = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    AliyunRecyclerViewAdapter.MyViewHolder holder = (AliyunRecyclerViewAdapter.MyViewHolder) mRecyclerView.getChildViewHolder(child);
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        mAdapter.showBigLoveAnimation(holder, position);
                    }
                }
                return true;
            }
        });
        mRecyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                detector.onTouchEvent(e);
                return false;
            }
        });
    }

    /**
     * A list that is still empty when it comes on screen loads its first page.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mVideoList.isEmpty() && mOnRefreshDataListener != null) {
            mRefreshView.setRefreshing(true);
            mOnRefreshDataListener.onRefresh();
        }
    }

    public void setOnRefreshDataListener(OnRefreshDataListener listener) {
        mOnRefreshDataListener = listener;
    }

    /**
     * The first page: replaces the list and starts again at its top.
     */
    public void setData(List<ZMUGCModel> list) {
        mVideoList.clear();
        if (list != null) {
            mVideoList.addAll(list);
        }
        mAdapter.notifyDataSetChanged();
        mCurrentPosition = -1;
        mIsLoadingMore = false;
        mRecyclerView.scrollToPosition(0);
        if (!mHasToldNoPlayer && !mVideoList.isEmpty()) {
            mHasToldNoPlayer = true;
            ToastUtils.show(getContext(), "视频播放不可用，仅显示封面");
        }
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (!mVideoList.isEmpty()) {
                    onPageSelected(0);
                }
            }
        });
    }

    public void addMoreData(List<ZMUGCModel> list) {
        mIsLoadingMore = false;
        if (list != null && !list.isEmpty()) {
            mAdapter.addMoreData(list);
        }
    }

    public void addVid(String vid, String uid) {
        mVids.put(uid, vid);
    }

    public SparseArray<String> getCorrelationTable() {
        return mCorrelationTable;
    }

    public void setCorrelationTable(SparseArray<String> correlationTable) {
        mCorrelationTable = correlationTable;
    }

    public void setStsInfo(StsInfo stsInfo) {
        mStsInfo = stsInfo;
    }

    public void hideRefresh() {
        mRefreshView.setRefreshing(false);
        mIsLoadingMore = false;
    }

    /**
     * The more menu of the video on screen.
     */
    public void showMore() {
        if (mCurrentPosition >= 0 && mCurrentPosition < mVideoList.size()) {
            mAdapter.showMoreView(mCurrentPosition);
        }
    }

    /**
     * Playback would pause in the background; without a player there is nothing to pause.
     */
    public void setOnBackground(boolean isOnBackground) {
    }

    /**
     * A comment on the video on screen was added (or deleted).
     */
    public void updateCommentCountView(boolean isDelete) {
        AliyunRecyclerViewAdapter.MyViewHolder holder = holderAt(mCurrentPosition);
        if (holder != null) {
            mAdapter.updateCommentCountView(holder, isDelete, mCurrentPosition);
        }
    }

    public void destroy() {
        mOnRefreshDataListener = null;
        mVids.clear();
        mStsInfo = null;
    }

    /**
     * The page at position came to rest on screen: its goods card comes up, and near the end of
     * the list the next page is asked for, unless the server said this was the last one.
     */
    private void onPageSelected(int position) {
        if (position == mCurrentPosition) return;
        mCurrentPosition = position;
        AliyunRecyclerViewAdapter.MyViewHolder holder = holderAt(position);
        if (holder != null) {
            mAdapter.showGoodsView(holder, position);
        }
        boolean nearEnd = position >= mVideoList.size() - 2;
        boolean hasMore = !mVideoList.isEmpty() && !mVideoList.get(mVideoList.size() - 1).isAllData();
        if (nearEnd && hasMore && !mIsLoadingMore && mOnRefreshDataListener != null) {
            mIsLoadingMore = true;
            mOnRefreshDataListener.onLoadMore();
        }
    }

    private AliyunRecyclerViewAdapter.MyViewHolder holderAt(int position) {
        if (position < 0) return null;
        return (AliyunRecyclerViewAdapter.MyViewHolder) mRecyclerView.findViewHolderForAdapterPosition(position);
    }
}
