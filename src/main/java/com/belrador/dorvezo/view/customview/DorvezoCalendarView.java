/*
 * Builds a vertical list of month grids from flat day records. setLists groups each record map by
 * its year and month into an insertion-ordered map. refreshView turns that map into one
 * seven-column GridView per month, each with a title and its own adapter. The first refreshView
 * builds the views, and later calls only push new day lists into the adapters found by the same
 * month keys. Clicks on a day cell go to a single outside listener, with the cell's "index" value
 * as the position and cells marked unselectable skipped.
 */
package com.belrador.dorvezo.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.adapter.TDorvezoCalendarAdapter;
import com.belrador.dorvezo.utils.D;
import com.belrador.dorvezo.utils.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DorvezoCalendarView extends LinearLayout{
	/**
	 * Adapters keyed by month title, filled on the first build and looked up on later refreshes,
	 * so later data must use the same month keys.
	 */
	Map<String, TDorvezoCalendarAdapter> monthAdapterMap = new HashMap<>();
	OnItemClickListener onItemClickListener;
	private LayoutInflater inflater;
	private LinearLayout layoutGridViews;
	private List<GridView> monthViews;
	/**
	 * Set once the grids are built and not cleared in this class, so every later refresh reuses
	 * the month views from the first build.
	 */
	private boolean hasInit = false;
	/**
	 * A LinkedHashMap keeps months in the order their first record appears in the list given to
	 * setLists, which is also the order the grids are stacked.
	 */
	private Map<String, MonthType> allMonthData;
	
	public DorvezoCalendarView(Context context) {
		this(context, null);
	}
	
	public DorvezoCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaches the calendar layout directly to this view, so layoutGridViews can be looked up
		// on the next line.
		inflater.inflate(R.layout.dorvezo_calendar_view, this, true);
		
		layoutGridViews = (LinearLayout)findViewById(R.id.layoutGridViews);
		monthViews = new ArrayList<GridView>();
		
		allMonthData = new LinkedHashMap<>();
	}
	
	private LayoutInflater getLayoutInflater(){
		if(inflater == null){
			inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		return inflater;
	}
	
	public void refreshView(){
		// With no month data, nothing is built and hasInit stays false, so a later call after
		// setLists still does the first build.
		if(allMonthData == null || allMonthData.size() == 0){
			return;
		}
		
		if(hasInit == false){
			monthViews.clear();
			layoutGridViews.removeAllViews();
			
			D.d("日历开始****************："+System.currentTimeMillis());
			for(String key : allMonthData.keySet()){
				MonthType monthType = allMonthData.get(key);
				
				TDorvezoCalendarAdapter adapter = new TDorvezoCalendarAdapter(getContext(), monthType.data);
				
				View monthView = getLayoutInflater().inflate(R.layout.dorvezo_calendar_sub_view, null, false);
	
				GridView gv = (GridView)monthView.findViewById(R.id.gridview);
				
				TextView textViewMonth = (TextView)monthView.findViewById(R.id.textViewMonth);
				textViewMonth.setText(key);
				
				gv.setAdapter(adapter);
				
				//解决GridView 高度不适应问题
				int row = (adapter.getCount()+6)/7;
				// Rows are the cell count rounded up to whole weeks: 31 cells give (31+6)/7 = 5
				// rows, so the height is 5*40+10 = 210 dp before conversion to pixels.
				ViewGroup.LayoutParams params = gv.getLayoutParams();
				params.height = DensityUtil.dip2px(getContext(), row*40+10);
				gv.setLayoutParams(params);
				
				layoutGridViews.addView(monthView);
				monthViews.add(gv);
				
				monthAdapterMap.put(key, adapter);
			}
			D.d("日历结束****************："+System.currentTimeMillis());
			
			// A listener set before any grid existed had nothing to attach to, so it is attached
			// here once the grids are in monthViews.
			addOnItemClickListener(onItemClickListener);
			
			hasInit = true;
		}else{
			for(String key : allMonthData.keySet()){
				MonthType monthType = allMonthData.get(key);
				
				monthAdapterMap.get(key).setDataList(monthType.data);
				monthAdapterMap.get(key).notifyDataSetChanged();
			}
		}
	}

	/**
	 * Replaces all month data, but the screen changes only when refreshView is called afterwards.
	 */
	public void setLists(final ArrayList<HashMap<String, String>> list){
		if(allMonthData == null){
			allMonthData = new LinkedHashMap<>();
		}else{
			allMonthData.clear();
		}
		
		for(HashMap<String, String> item : list){
			// The key is year + "年" + month + "月", so records that share a year and a month land
			// in one MonthType, in list order.
			MonthType monthType = allMonthData.get(generateMonthKey(item));
			if(monthType == null){
				monthType = new MonthType(item.get("month"));
				allMonthData.put(generateMonthKey(item), monthType);
			}
			
			monthType.data.add(item);
		}
	}
	
	private String generateMonthKey(HashMap<String, String> item){
		return item.get("year")+"年"+item.get("month")+"月";
	}
	
	public static class MonthType{
		String month;
		
		ArrayList<HashMap<String, String>> data;
		
		public MonthType(String month){
			this.month = month;
			data = new ArrayList<>();
		}

		@Override
		public String toString() {
			return "MonthType [month=" + month + ", data=" + data + "]";
		}
	} 
	
	public void setOnItemClickListener(OnItemClickListener onItemClickListener){
		this.onItemClickListener = onItemClickListener;
		
		addOnItemClickListener(onItemClickListener);
	}
	
	/**
	 * Gives each grid a wrapper that maps the tapped cell to the outer listener, and does nothing
	 * while no listener is stored.
	 */
	private void addOnItemClickListener(final OnItemClickListener onItemClickListener){
		if(this.onItemClickListener == null){
			return;
		}
		
		for (final GridView gv : monthViews) {
			gv.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					if(onItemClickListener == null){
						return;
					}
					// The position here is the cell inside this one grid; the outer listener
					// receives the record's "index" value instead.
					Object item = ((TDorvezoCalendarAdapter)gv.getAdapter()).getItem(position);
					if(item instanceof HashMap){
						try{
							// A missing or non-numeric "index" throws NumberFormatException, which
							// is caught, so that click is dropped.
							int index = Integer.valueOf(((HashMap<String, String>)item).get("index"));
							if(((HashMap<String, String>)item).get("cannotselected").equals("1")){
								//不能选的不处理
							}else{
								onItemClickListener.onItemClick(parent, view, index, id);
							}
								
						}catch(NumberFormatException e){
							e.printStackTrace();
						}
					}
				}
			});
		}
	}
}
