/*
 * Lets the user build a set of filter tags for a hotel search and hands that set back through a
 * sticky EventBus event. On start it seeds the selection from the launching intent and loads tag
 * blocks from HotelAPI, building one selectable pane per usable block. A search box matches typed
 * text against the loaded tags by name or pinyin name. Tags can come from panes, search results,
 * history chips or free text via the add button, and each of these paths calls addFilterTag, which
 * keeps selectTags, the chip row and historyList in step. History is read under the key
 * filterHistoryList on start and written back, trimmed to five entries, on submit or back.
 */
package com.belrador.dorvezo.view.shang;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.adapter.SearchFilterResultListAdapter;
import com.belrador.dorvezo.api.HotelAPI;
import com.belrador.dorvezo.api.ProgressSubscriber;
import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.entity.CommentTag;
import com.belrador.dorvezo.entity.SearchInterestHotelResultEntity;
import com.belrador.dorvezo.entity.SearchMoreFiltersResultEntiy;
import com.belrador.dorvezo.entity.DorvezoRequestParams;
import com.belrador.dorvezo.utils.D;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.MyUtils;
import com.belrador.dorvezo.utils.UIHelper;
import com.belrador.dorvezo.utils.UtilShare;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.utils.analytics.AnalyticsUtil;
import com.belrador.dorvezo.view.BaseActivity;
import com.belrador.dorvezo.view.MySearchView;
import com.belrador.dorvezo.view.customview.CommentTagView;
import com.belrador.dorvezo.view.customview.CommentTagsPaneViewV2;
import com.belrador.dorvezo.view.customview.SearchFilterTagView;
import com.belrador.dorvezo.view.customview.TitleView;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_search_more_filters)
public class FragmentSearchMoreFilters extends BaseFragment<BaseActivity> {

	@ViewById
	LinearLayout	layoutCommentTagsPanes;
	@ViewById
	MySearchView	mySearchView;
	@ViewById
	ListView	listViewSearchResult;
	@ViewById
	View		layoutLoading;
	@ViewById
	View		viewAdd;
	@ViewById
	View		textViewSubmit;
	@ViewById
	TitleView	titleView;
	@ViewById
	ViewGroup	layoutSelectedTags;
	@ViewById
	HorizontalScrollView	layoutSelectedTagsParent;
	@ViewById
	View	layoutSearchResult;
	@ViewById
	ViewGroup	layoutHistoryTag, layoutHistoryTagParent, layoutInputTag;
	
	/**
	 * Guards getData against a second request while one is in flight; both subscriber callbacks
	 * clear it.
	 */
	private boolean								isLoading	= false;
	SearchFilterResultListAdapter		searchResultAdapter;
	
	/**
	 * Latest filter response; it stays null until a load succeeds, and search and onAddClick then
	 * find no server tags to match.
	 */
	SearchMoreFiltersResultEntiy model;
	List<CommentTagsPaneViewV2> tagsPaneList = new ArrayList<>();
	/**
	 * Current selection in the order it was added, kept free of duplicates by addFilterTag; it is
	 * handed to each pane and posted unchanged on submit.
	 */
	ArrayList<CommentTag>					selectTags					= new ArrayList<>();
	/**
	 * Most recent first; initHistoryUI replaces it with whatever list was parsed from storage.
	 */
	List<CommentTag>						historyList					= new ArrayList<>();
	List<CommentTag>						result;

	@AfterViews
	void init() {
		titleView.setTranslucentStatus(mParent.usedTranslucentStatus);

		// Intent tags go into selectTags before the asynchronous request returns, so bindData can
		// later pass them to each pane through setSelectedTags.
		initIntentData();
		this.getData();
		this.searchResultAdapter = new SearchFilterResultListAdapter(getActivity(), null, R.layout.item_search_more_filter);
		listViewSearchResult.setAdapter(this.searchResultAdapter);
		listViewSearchResult.setOnItemClickListener(onSearchResultListItemClickListener);
		// The hide is posted to the list's queue so it runs after init returns, not during the
		// current layout pass.
		listViewSearchResult.post(new Runnable() {
			@Override
			public void run() {
				layoutSearchResult.setVisibility(View.GONE);
			}
		});
		
		initSearchView();
		initBackground();
		initHistoryUI();
		
		// The loading overlay's frame animation keeps running until bindData hides layoutLoading.
		ImageView imageView = (ImageView) layoutLoading.findViewById(R.id.myprogressdialog_img);
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
		animationDrawable.start();
	}

	private void initIntentData() {
		// A null or empty extra leaves the selection empty.
		ArrayList<CommentTag> moreFilterTags = (ArrayList<CommentTag>) getActivity().getIntent().getSerializableExtra("moreFilterTags");

		if (!Utils.isEmpty(moreFilterTags)) {
			for (CommentTag cTag : moreFilterTags) {
				addFilterTag(cTag);
			}
		}
	}

	private void initBackground() {
		UIHelper.setViewBackgroundDrawable(listViewSearchResult, Utils.shape.getRoundRectDrawable(getContext(), Color.WHITE, DensityUtil.dip2px(getContext(), 5), 0, Color.parseColor("#dcdcdc")));
		UIHelper.setViewBackgroundDrawable(textViewSubmit, Utils.shape.getRoundRectDrawable(getResources().getColor(R.color.shang_common_blue), DensityUtil.dip2px(getContext(), 2)));
		// A radius of 100 px on a small view draws the add button as a pill or circle.
		UIHelper.setViewBackgroundDrawable(viewAdd, Utils.shape.getRoundRectDrawable(getResources().getColor(R.color.shang_common_blue), 100));
		UIHelper.setViewBackgroundDrawable(layoutSelectedTagsParent, Utils.shape.getRoundRectDrawable(getResources().getColor(R.color.shang_bg_f0), DensityUtil.dip2px(getContext(), 5)));
	}

	private void initSearchView() {
		mySearchView.setBackgroundColor(Color.TRANSPARENT);
		mySearchView.getEditText().setHint("输入要求例如：亲子 环境好");
		mySearchView.getEditText().setTextColor(getResources().getColor(R.color.shang_gray_text_333));
		mySearchView.setOnQueryTextListener(onQueryTextListener);
		mySearchView.getEditText().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the box reopens the results panel only if the box already has focus and
				// non-blank text, for example after closeSearchResult hid the panel.
				if (mySearchView.getEditText().hasFocus() && !Utils.isEmpty(mySearchView.getEditText().getText().toString().trim())) {
					layoutSearchResult.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	private void initHistoryUI(){
		// Any parse failure is ignored. Gson returns null for null input, so missing history falls
		// into the null branch below.
		try {
			String json = UtilShare.getDataString("filterHistoryList");
			Type type = new TypeToken<List<CommentTag>>(){}.getType();
	        historyList = new Gson().fromJson(json, type);
		} catch (Exception e) {
		}
		if(historyList == null){
			historyList = new ArrayList<CommentTag>();
			// Only a null result hides the history row; an empty stored list still leaves it
			// visible.
			layoutHistoryTag.setVisibility(View.GONE);
		}else{
			layoutHistoryTag.setVisibility(View.VISIBLE);
			for(CommentTag tag : historyList){
				SearchFilterTagView tagView = new SearchFilterTagView(getApplication(), null, tag, true, false);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				tagView.setLayoutParams(lp);
				tagView.setOnClickListener(onHistoryTagClickListener);
				layoutHistoryTag.addView(tagView);
			}
		}
	}

	private View.OnClickListener onHistoryTagClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The chip's tag goes through addFilterTag, so a tag that is already selected is
			// ignored.
			if(v instanceof SearchFilterTagView){
				addFilterTag(((SearchFilterTagView)v).getVo());
			}
		}
	};
	
	private void getData() {
		if (isLoading)
			return;
		isLoading = true;
		DorvezoRequestParams params = new DorvezoRequestParams();
		// District id and name are forwarded from the intent as given; geoScopeType is always sent
		// as "1".
		params.put("districtid", getActivity().getIntent().getStringExtra("districtid"));
		params.put("districtName", getActivity().getIntent().getStringExtra("districtName"));
		params.put("geoScopeType", "1");

		ProgressSubscriber<SearchMoreFiltersResultEntiy> subscriber = new ProgressSubscriber<SearchMoreFiltersResultEntiy>() {

			@Override
			protected boolean showProgressbar() {
				return false;
			}

			@Override
			public void onException(Throwable e) {
				// bindData(null) finishes the activity, so a failed load closes the screen after
				// the toast.
				isLoading = false;
				MyUtils.showToast(getApplication(), "查询失败");
				bindData(null);
			}

			@Override
			public void onNext(SearchMoreFiltersResultEntiy searchMoreFiltersResultEntiy) {
				isLoading = false;
				model = searchMoreFiltersResultEntiy;
				bindData(model);
			}
		};
		
		subscriptionList.add(subscriber);
		HotelAPI.getInstance().getHotelSearchFilters(params.toMap(), subscriber);
	}
	
	@Click(R.id.viewAdd)
	void onAddClick(){
		// Splits on single spaces. For "pool  view" with two spaces, the keys are "pool", "" and
		// "view", and the blank key is skipped by the trim check.
		String keyText = mySearchView.getQuery().trim();
		if(!Utils.isEmpty(keyText)){
			String[] keys = null;
			if(keyText.length()>0 && keyText.contains(" ")){
				keys = keyText.split(" ");
			}else{
				keys = new String[]{keyText};
			}
			
			for(String key : keys){
				boolean hasIt = false;
				if(key.trim().length()>0 && model!=null && !Utils.isEmpty(model.getAllTag())){
					for(SearchInterestHotelResultEntity.FilterTag t : model.getAllTag()){
						// Exact, case-sensitive name match. A hit adds the server tag and marks it
						// in its pane; otherwise the key becomes a free-text tag with id 0.
						if(key.equals(t.getName())){
							addFilterTag(t.toCommentTag());
							selectTagInPane(t.toCommentTag(), true);
							hasIt = true;
							break;
						}
					}
				}
				if(!hasIt && key.trim().length()>0){
					addFilterTag(key);
				}
			}
			mySearchView.clearText();
			
			AnalyticsUtil.onEvent(getActivity(), "EVAddButtonClick_TagsSearchPage");
		}
	}

	@Click(R.id.back)
	void back() {
		onBackPressed();
	}

	@Override
	public void onEvent(Object event) {
		super.onEvent(event);
		if (event instanceof BusCenter.OnDeleteFilterTagEvent) {
			BusCenter.OnDeleteFilterTagEvent evt = (BusCenter.OnDeleteFilterTagEvent) event;
			// Only events with flag 0 are handled. The tag is removed from the selection and
			// unmarked in its pane.
			if(evt.getFlag() == 0){
				removeFilterTag(evt.getVo());
				selectTagInPane(evt.getVo(), false);
			}
		}
	}

	/**
	 * A null response closes the activity. Otherwise the panes are rebuilt from getHotTagBlocks,
	 * skipping blocks with no tags and blocks flagged as price or date filters.
	 */
	private void bindData(SearchMoreFiltersResultEntiy data) {
		if(layoutLoading!=null) layoutLoading.setVisibility(View.GONE);
		if (data == null) {
			getActivity().finish();
			return;
		}else{
			this.model = data;
		}
		this.layoutCommentTagsPanes.removeAllViews();

		// Each pane is laid out to the screen width minus 30 dp.
		int width = Utils.screenWidth - DensityUtil.dip2px(getApplication(), 30);
		for (SearchInterestHotelResultEntity.TagBlock tagBlock : data.getHotTagBlocks()) {
			if (tagBlock.getTags() == null || tagBlock.getTags().size() == 0 || tagBlock.isPriceFilter() || tagBlock.isDateFilter())
				continue;
			CommentTagsPaneViewV2 tagsPane = new CommentTagsPaneViewV2(getApplication(), null, false);
			
			tagsPane.setTagWidthWeight(15);
			// Passing selectTags lets tags chosen before the load, such as intent tags, appear
			// selected in the new pane.
			tagsPane.setSelectedTags(selectTags);
			tagsPane.setVo(tagBlock.toCommentCategory());
			layoutCommentTagsPanes.addView(tagsPane);
			tagsPane.setBottomLineVisiable(false);
			tagsPane.refresh(width);
			this.tagsPaneList.add(tagsPane);
			tagsPane.setOnTagClickListener(onTagClickListener);
		}
	}

	private MySearchView.OnQueryTextListener onQueryTextListener = new MySearchView.OnQueryTextListener() {

		@Override
		public boolean onQueryTextSubmit(String query) {
			// 按下搜索回调
			return true;
		}

		@Override
		public boolean onQueryTextChange(String newText) {
			// Blank input hides the results panel and disables the add button until something is
			// typed.
			if (TextUtils.isEmpty(newText.trim())) {
				layoutSearchResult.setVisibility(View.GONE);
				viewAdd.setEnabled(false);
			}else{
				viewAdd.setEnabled(true);
				List<CommentTag> result = search(newText);
				if (newText != null && newText.length() != 0) {
					searchResultAdapter.setKeyword(newText);
				}
				searchResultAdapter.setDataList(result);
				searchResultAdapter.notifyDataSetChanged();
				layoutSearchResult.setVisibility(View.VISIBLE);
				// With no matches, the panel stays visible but the list itself is hidden.
				listViewSearchResult.setVisibility(result.isEmpty() ? View.GONE : View.VISIBLE);
			}
			
			return true;
		}
	};

	private AdapterView.OnItemClickListener onSearchResultListItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// ListView的数据源
			CommentTag tag = searchResultAdapter.getDataList().get(position);
			addFilterTag(tag);
			selectTagInPane(tag, true);

			mySearchView.clearText();
		}
	};
	
	/**
	 * Matches by CommentTag.equals and stops at the first hit across all panes, so only the first
	 * pane holding an equal tag is updated. A null container or null tag does nothing.
	 */
	private void selectTagInPane(CommentTag tagVo, boolean isSelected) {
		if(layoutCommentTagsPanes == null || tagVo == null) return;
		
		for(int i=0, count = layoutCommentTagsPanes.getChildCount(); i<count; i++){
			if(layoutCommentTagsPanes.getChildAt(i) instanceof CommentTagsPaneViewV2){
				CommentTagsPaneViewV2 tagsPane = (CommentTagsPaneViewV2) layoutCommentTagsPanes.getChildAt(i);
				for(CommentTagView tagView : tagsPane.getAllTagsView()){
					if(tagVo.equals(tagView.getVo())){
						tagView.setSelected(isSelected);
						return;
					}
				}
			}
		}
	}

	private CommentTagsPaneViewV2.OnTagClickListener onTagClickListener = new CommentTagsPaneViewV2.OnTagClickListener() {
		@Override
		public void onTagClick(CommentTagView tagView, CommentTag tagVo, boolean isSelect) {
			// isSelect is the tag's new state in the pane, so toggling it off removes the tag from
			// the selection.
			if (isSelect) {
				addFilterTag(tagVo);
			} else {
				removeFilterTag(tagVo);
			}
		}

	};

	private void addFilterTag(String name) {
		// Free-text tags use id 0. addFilterTag passes a flag based on that id to the chip view.
		CommentTag tag = CommentTag.newInstance(0, name, null);
		addFilterTag(tag);
		selectTagInPane(tag, true);
		Type type = new TypeToken<List<String>>(){}.getType();
	}
	
	public static final int ANIM_DURATION = 300;
	@TargetApi(12)
	private void addFilterTag(CommentTag tagVo) {
		if (!selectTags.contains(tagVo)) {
			layoutSelectedTags.setVisibility(View.VISIBLE);
			SearchFilterTagView tagView = new SearchFilterTagView(getApplication(), null, tagVo, tagVo.getTagID() == 0, true);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			tagView.setLayoutParams(lp);
			layoutSelectedTags.addView(tagView);
			layoutSelectedTagsParent.smoothScrollTo(Integer.MAX_VALUE, 0);
			selectTags.add(tagVo);
			
			if(historyList != null && historyList.contains(tagVo)){
				historyList.remove(tagVo);
			}
			
			addHistory(tagVo);

			// The chip starts at 30% scale and grows to full size over ANIM_DURATION milliseconds.
			tagView.setScaleX(0.3f);
			tagView.setScaleY(0.3f);
			AnimatorSet scaleUp = new AnimatorSet();	
			scaleUp.playTogether(
			        ObjectAnimator.ofFloat(tagView, "scaleX", 1f),
			        ObjectAnimator.ofFloat(tagView, "scaleY", 1f));
			scaleUp.setDuration(ANIM_DURATION);
			scaleUp.start();
		}
	}

	private void removeFilterTag(String name) {
		CommentTag tag = CommentTag.newInstance(0, name, null);
		removeFilterTag(tag);
	}

	@TargetApi(12)
	private void removeFilterTag(CommentTag tagVo) {
		if(tagVo==null) return;
		
		// The child count is read once. The loop breaks as soon as the matching chip's animation
		// starts, so the count does not change during the loop.
		for(int i=0, count = layoutSelectedTags.getChildCount(); i<count; i++){
			View view = layoutSelectedTags.getChildAt(i);
			if(view == null || !(view instanceof SearchFilterTagView) || !tagVo.equals(((SearchFilterTagView)view).getVo())){
				continue;
			}else{
				final View v = layoutSelectedTags.getChildAt(i);
				AnimatorSet scaleDown = new AnimatorSet();
				scaleDown.playTogether(
				        ObjectAnimator.ofFloat(v, "scaleX", 0f),
				        ObjectAnimator.ofFloat(v, "scaleY", 0f));
				scaleDown.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
					}
					@Override
					public void onAnimationEnd(Animator animation) {
						layoutSelectedTags.removeView(v);
					}
					@Override
					public void onAnimationCancel(Animator animation) {
					}
					@Override
					public void onAnimationRepeat(Animator animation) {
					}
				});
					        
				scaleDown.setDuration(ANIM_DURATION);
				scaleDown.start();
				break;
			}
		}
		
		selectTags.remove(tagVo);
	}
	
	@Click(R.id.textViewSubmit)
	void onSubmitButtonClick(){
		// History is saved before the result is posted. The event carries selectTags itself and is
		// posted as sticky, so a subscriber that registers later still receives it.
		updateHistory();
		
		HomeFragmentSearch.SearchItemChangeEvent event = new HomeFragmentSearch.SearchItemChangeEvent();
		event.type = HomeFragmentSearch.SearchItemChangeEvent.EventType.MORE_FILTERS;
		event.data1 = this.selectTags;
		
		EventBus.getDefault().postSticky(event);
		
		getActivity().finish();
		AnalyticsUtil.onEvent("EVAddButtonClick_TagsSearchPage");
	}
	
	@Click(R.id.ivCloseSearchResult)
	void closeSearchResult(){
		// Focus moves to the submit button so the edit text loses it before the soft keyboard is
		// hidden.
		layoutSearchResult.setVisibility(View.GONE);
		
		textViewSubmit.requestFocus();
		Utils.hideSoftInput(getActivity());
	}
	
	@Override
	public void onBackPressed() {
		// The base handling runs first, and then the history is saved.
		super.onBackPressed();

		updateHistory();
	}
	
	/**
	 * Searches getTagBlocks, not the hot blocks shown as panes, and labels each hit with its block
	 * title as the parent name. Only the key is lowercased: "AbC" becomes "abc", which matches a
	 * name containing "xabcx" but not "xAbCx".
	 */
	private List<CommentTag> search(String key) {
		this.result = new ArrayList<CommentTag>();
		if (TextUtils.isEmpty(key) || this.model == null || this.model.getTagBlocks() == null){
			return this.result;
		}
		
		key = key.toLowerCase(Locale.getDefault());
		
		for (SearchInterestHotelResultEntity.TagBlock tagBlock : this.model.getTagBlocks()) {
			// Null blocks are skipped.
			if(tagBlock==null){
				continue;
			}
			for (SearchInterestHotelResultEntity.FilterTag tag : tagBlock.getTags()) {
				if ((tag.getName() != null
						&& (tag.getName()).contains(key)) 
						|| 
					(tag.getPinyinName() != null
							&& tag.getPinyinName().contains(key))) {
					CommentTag commentTag = tag.toCommentTag();
					commentTag.setParentName(tagBlock.getBlockTitle());
					this.result.add(commentTag);
				}
			}
		}
		return this.result;
	}
	
	/**
	 * Inserts at the front without any limit; the list is trimmed only when updateHistory saves
	 * it.
	 */
	private void addHistory(CommentTag tagVo){
		historyList.add(0, tagVo);
	}

	private void updateHistory(){
		try {
			List<CommentTag> toSave = historyList;
			// Keeps the five most recent entries: with seven entries, indexes 0 to 4 are saved and
			// the two oldest are dropped from storage.
			if(historyList.size() > 5){
				toSave = historyList.subList(0, 5);
			}
			String json = new Gson().toJson(toSave);
			UtilShare.saveData("filterHistoryList", json);
		} catch (Exception e) {
			D.toastWhileDebug(getContext(), "历史记录错误");
		}
	}
}
