/*
 * Attaches a scroll listener to a ListView so that scrolling toward the end asks an OnPageListener
 * for more rows. The constructor installs the listener at once. onScroll records how far down the
 * visible range reaches. When scrolling comes to rest at or past currentCount, loadData is called
 * with currentCount as the start and pageSize as the row count.
 */
package com.belrador.dorvezo.utils;

import android.widget.AbsListView;
import android.widget.ListView;

/**
 *有分页数据的ListView滑动加载更多工具类
 *当滑动到默认条数时候通知加载新数据
 */
public class PageListViewUtils {

	public PageListViewUtils(ListView listView,int defaultRows)
	{
		this.listView = listView;
		this.pageSize = defaultRows; 
		this.listView.setOnScrollListener(scrollListener);
	}
	
	ListView listView;
	OnPageListener onPageListener;
	
	int pageSize = 10;
	int currentCount = 0;
	boolean hasMore = true;
	

	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
			
			private int lastPosition;

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) { 
				// One past the index of the last visible row. For example, first 5 with 4 visible
				// gives 9.
				lastPosition = firstVisibleItem+visibleItemCount;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState){ 
				// Triggers only when scrolling becomes idle, not during a fling. currentCount is
				// not changed anywhere in this class, so the start passed to loadData is whatever
				// value it holds at that moment.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastPosition >= (currentCount)) { 
					if(onPageListener!=null)
					{
						onPageListener.loadData(currentCount,pageSize);
					}
				}
			}
	};
	
	protected void onNoMoreData()
	{
		
	}
	
	protected void loadData(int start,int displayRows)
	{
		
	} 
	
	public interface OnPageListener{
		public void loadData(int start,int displayRows);
		public void onNoMoreData(int start,int displayRows);
	}

}
