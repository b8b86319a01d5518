/*
 * Builds the hotel list filter panel from a FilterTagBlock taken from the "vo" argument or setVo.
 * Each block with tags becomes a price range view, a date picker view or a tag pane. Tag choices
 * are tracked on each click in selectTags. Price and date values are stored in the saved* fields
 * only on submit and are restored whenever the panel is rebuilt. Reset and submit post
 * HotelListFilterEvent on EventBus, and getFilterCount and the date getters report the stored
 * state to the host.
 */
package com.belrador.dorvezo.view.shang;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.entity.BusCenter;
import com.belrador.dorvezo.entity.CommentTag;
import com.belrador.dorvezo.entity.SearchInterestHotelResultEntity;
import com.belrador.dorvezo.utils.DensityUtil;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.utils.analytics.AnalyticsUtil;
import com.belrador.dorvezo.view.customview.CommentTagView;
import com.belrador.dorvezo.view.customview.CommentTagsPaneViewV2;
import com.belrador.dorvezo.view.customview.DatePickerTagView;
import com.belrador.dorvezo.view.customview.DatePickerTagView_;
import com.belrador.dorvezo.view.customview.PriceRangeView;
import com.belrador.dorvezo.view.customview.PriceRangeView_;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@EFragment(resName = "fragment_hotel_list_filters")
public class FragmentHotelListFilters extends BaseFragment<SearchCaseActivity> {

    /**
     * Must be non-null before initTagsView runs; it stays null when the "vo" argument is not a
     * FilterTagBlock.
     */
    SearchInterestHotelResultEntity.FilterTagBlock vo;

    @ViewById ScrollView scrollView;
    @ViewById LinearLayout layoutMain;
    @ViewById GridLayout layoutSelectedTags;
    @ViewById View buttonReset,buttonSubmit;
    @ViewById
    DatePickerTagView dateView;
    @ViewById
    PriceRangeView priceView;
    List<CommentTagsPaneViewV2> tagsPaneList = new ArrayList<>();
    ArrayList<CommentTag> selectTags = new ArrayList<>();
    int width;
    private Calendar savedStartDate;
    private Calendar savedendDate;
    /**
     * A minimum of 0 together with a maximum of -1 is the "no price filter" state, and
     * getFilterCount counts a price filter when either value differs from it.
     */
    private int savedMinPrice = 0;
    private int savedMaxPrice = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        Serializable serializable = bundle.getSerializable("vo");
        if(serializable instanceof SearchInterestHotelResultEntity.FilterTagBlock) {
            vo = (SearchInterestHotelResultEntity.FilterTagBlock) serializable;
        }
    }
    @AfterViews
    void init(){
        // Tag panes are laid out for a width of 290dp, for example 870px at density 3.
        width = DensityUtil.dip2px(getApplication(),290);
        buttonReset.setBackgroundDrawable(Utils.shape.getShapeDrawable(getApplication(),Color.GRAY,20));
        buttonSubmit.setBackgroundDrawable(Utils.shape.getShapeDrawable(getApplication(),getResources().getColor(R.color.shang_common_blue),20));

        initTagsView();
    }

    public void setVo(SearchInterestHotelResultEntity.FilterTagBlock vo) {
        this.vo = vo;
    }

    public void refreshUI() {
        initTagsView();
        scrollView.scrollTo(0,0);
    }

    private void initTagsView() {
        // Each rebuild discards every view and pane. Price and date views are created anew for
        // matching blocks, so the saved values must be applied to them again.
        layoutMain.removeAllViews();
        tagsPaneList.clear();
        List<SearchInterestHotelResultEntity.TagBlock> tagBlocks = vo.getTagBlocks();
        for (SearchInterestHotelResultEntity.TagBlock block : tagBlocks) {
            // Blocks without tags are skipped whatever their kind, including price and date
            // blocks.
            if(block.getTags()==null || block.getTags().size()==0){
                continue;
            }

            if (block.isPriceFilter()) {
                priceView = PriceRangeView_.build(getActivity());
                priceView.setVo(block);
                priceView.setPrice(savedMinPrice, savedMaxPrice);
                layoutMain.addView(priceView);
            }else if(block.isDateFilter()){
                dateView = DatePickerTagView_.build(getActivity());
                dateView.setVo(block);
                // A saved date range is restored only when both ends were stored.
                if (savedendDate != null && savedStartDate != null) {
                    dateView.setDate(savedStartDate, savedendDate);
                }
                layoutMain.addView(dateView);
            }else {
                CommentTagsPaneViewV2 paneView = new CommentTagsPaneViewV2(getApplication(), null, false);
                paneView.setSelectedTags(selectTags);
                paneView.setVo(block.toCommentCategory());
                layoutMain.addView(paneView);
                paneView.setBottomLineVisiable(false);
                paneView.refresh(width);
                tagsPaneList.add(paneView);
                paneView.setOnTagClickListener(onTagClickListener);
            }
        }

        // After a rebuild the selection becomes the union of what each pane reports as selected.
        selectTags.clear();
        for (CommentTagsPaneViewV2 paneView : tagsPaneList) {
            selectTags.addAll(paneView.getSelectedTags());
        }
    }

    @Click
    void onClick(View view){
        switch (view.getId()){
            case R.id.buttonReset:
                // The empty filter event is posted first; the saved tag, price and date state is
                // then cleared, and the panel is rebuilt from that empty state.
                BusCenter.HotelListFilterEvent filterEvent = BusCenter.HotelListFilterEvent.newEmptyInstance(true);
                EventBus.getDefault().post(filterEvent);
                if(selectTags != null) {
                    selectTags.clear();
                }
                savedMinPrice = 0;
                savedMaxPrice = -1;
                savedStartDate = null;
                savedendDate = null;
                refreshUI();
                AnalyticsUtil.onEvent("EVResetClick_HotelList");
                break;
            case R.id.buttonSubmit:
                // Submit collects tags from the panes themselves, not from selectTags.
                ArrayList<CommentTag> list = new ArrayList<>();
                for (CommentTagsPaneViewV2 paneView : tagsPaneList) {
                    List<CommentTag> selectedTags = paneView.getSelectedTags();
                    list.addAll(selectedTags);
                }

                if (priceView != null && priceView.getVisibility() == View.VISIBLE) {
                    CommentTag commentTag = priceView.getValue2CommentTag();
                    // The saved price is updated only when the view yields a tag; otherwise it is
                    // reset to no price filter. The same applies to the date below.
                    if(commentTag!=null) {
                        list.add(commentTag);
                        savedMinPrice = priceView.getMinPrice();
                        savedMaxPrice = priceView.getMaxPrice();
                    } else {
                        savedMinPrice = 0;
                        savedMaxPrice = -1;
                    }

                }
                savedStartDate = null;
                savedendDate = null;
                // The saved dates were cleared just above, so a hidden or empty date view, or one
                // yielding no tag, leaves no stored date range.
                if(dateView != null && dateView.getVisibility() == View.VISIBLE && dateView.hasVaule()) {
                    CommentTag commentTag = dateView.getValue2CommentTag();
                    if(commentTag!= null) {
                        list.add(commentTag);
                        savedStartDate = dateView.getStartDate();
                        savedendDate = dateView.getEndDate();
                    }
                }

                // The posted list holds the pane tags plus at most one price tag and one date tag.
                BusCenter.HotelListFilterEvent listFilterEvent = BusCenter.HotelListFilterEvent.newInstance(list);
                EventBus.getDefault().post(listFilterEvent);
                AnalyticsUtil.onEvent("EVConfirmClick_HotelList");
                break;
            default:
                break;
        }
    }

    /**
     * Keeps selectTags in step with each pane click; deselecting removes the first equal tag.
     */
    private CommentTagsPaneViewV2.OnTagClickListener onTagClickListener = new CommentTagsPaneViewV2.OnTagClickListener() {
        @Override
        public void onTagClick(CommentTagView tagView, CommentTag tag, boolean isSelect) {
            if (isSelect){
                selectTags.add(tag);
            } else {
                selectTags.remove(tag);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // A date chosen on another screen arrives as a sticky event. It is consumed only when it
        // names this fragment as its source and the date view exists; otherwise it stays sticky.
        // The new dates reach the view only and are saved on the next submit.
        BusCenter.HotelFilterDateChangeEvent stickyEvent = EventBus.getDefault().getStickyEvent(BusCenter.HotelFilterDateChangeEvent.class);
        if (stickyEvent != null) {
            String from = stickyEvent.getFrom();
            if ("FragmentHotelListFilters".equals(from) && dateView != null) {
                dateView.setDate(stickyEvent.getStartDate(),stickyEvent.getEndDate());
                EventBus.getDefault().removeStickyEvent(BusCenter.HotelFilterDateChangeEvent.class);
                AnalyticsUtil.onEvent("EVTapToChoseDate_HotelList");
            }
        }
    }

    public ArrayList<CommentTag> getSelectTags() {
        if (selectTags == null) {
            selectTags = new ArrayList<>();
        }
        return selectTags;
    }

    /**
     * Each selected tag counts one, and price and date count at most one each. For example, three
     * tags plus a maximum price of 500 and no dates gives 4.
     */
    public int getFilterCount(){
        int count = 0;
        if (selectTags != null) {
            count += selectTags.size();
        }

        if (savedMaxPrice != -1 || savedMinPrice > 0) {
            count++;
        }

        if (savedStartDate != null || savedendDate != null) {
            count++;
        }

        return count;
    }


    public String getSavedStartDate() {
        if (savedStartDate == null) {
            return null;
        }

        // Returns the stored start day as yyyy-MM-dd in the default locale, or null when no date
        // filter was submitted.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return dateFormat.format(savedStartDate.getTime());
    }

    public String getSavedendDate() {
        if (savedendDate == null) {
            return null;
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return dateFormat.format(savedendDate.getTime());
    }

}
