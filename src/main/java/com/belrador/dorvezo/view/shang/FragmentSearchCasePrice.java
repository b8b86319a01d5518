/*
 * Lets the user pick a price range and star levels for a search. `init` reads the starting values
 * from the hosting activity's intent, and after that the range picker callback and the star taps
 * update the same four fields. The range text is rebuilt on every picker move, with out-of-scale
 * values clamped. The star views behave as one exclusive "any" option plus a combinable set whose
 * codes are joined with commas. The OK button finishes the hosting activity and logs a confirm
 * event.
 */
package com.belrador.dorvezo.view.shang;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velvatix.rangepickerlibrary.RangePicker;
import com.velvatix.rangepickerlibrary.RangePickerView;
import com.belrador.dorvezo.R;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.utils.analytics.AnalyticsUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

@EFragment(R.layout.fragment_search_case_price)
public class FragmentSearchCasePrice extends BaseFragment<SearchCaseActivity> {
    /**
     * Top of the price scale: a left value above it is clamped to it, and a right value above it
     * means there is no upper limit.
     */
    public static final int MAX_PRICE = 2000;
    /**
     * Label shown in place of the upper bound whenever `mMaxPrice` is negative.
     */
    public static final String NO_LIMIT = "不限";

    @ViewById(R.id.buttonOK)
    View buttonOK;

    @ViewById
    TextView textViewRange;

    @ViewById
    RangePickerView rangePickerView;

    /**
     * Star option views in layout order: index 0 is the exclusive "any" choice, and indexes 1 to 3
     * map to star codes 3, 4 and 5 in `onStarClick`.
     */
    @ViewById
            List<TextView> textViewStars;

    /**
     * After any click this holds either only `textViewStars` index 0 or any subset of the other
     * views, never both.
     */
    List<TextView> textViewSelected = new ArrayList<TextView>();
    private int mMinPrice = 0;
    /**
     * A negative value means there is no upper price limit.
     */
    private int mMaxPrice = -1;
    /**
     * Comma-separated star codes, where "0" stands for any star level.
     */
    private String mStar = "0";
    private String mStarString;

    @AfterViews
    void init() {
        // `getStringExtra` returns null when an extra is absent, so `mStar` and `mStarString` stay
        // null until a star is tapped if the intent lacks them.
        mStarString = getActivity().getIntent().getStringExtra("starString");
        mStar = getActivity().getIntent().getStringExtra("star");
        // The defaults 0 and -1 match the field initial values: no lower bound and no upper limit.
        mMinPrice = getActivity().getIntent().getIntExtra("minPrice", 0);
        mMaxPrice = getActivity().getIntent().getIntExtra("maxPrice", -1);

        buttonOK.setBackgroundDrawable(Utils.shape.getShapeDrawable(getApplication(), getResources().getColor(R.color.shang_common_blue), 5));
        // Runs the intent values through the same clamp and label path so the text is right before
        // the picker moves; a `maxPrice` of 2500, for example, becomes -1 and shows the no-limit
        // label.
        onSeekBarValuesChange(String.valueOf(mMinPrice), String.valueOf(mMaxPrice));
        rangePickerView.getRangePicker().setOnRangeSeekBarChangeListener(new RangePicker.OnRangeSeekBarChangeListener<String>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangePicker bar, String leftValue, String rightValue) {
                onSeekBarValuesChange(leftValue,rightValue);
            }

        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void postEvent() {
    }

    /**
     * A string that does not parse as an integer leaves its default: 0 on the left, and -1 (no
     * upper limit) on the right.
     */
    private void onSeekBarValuesChange(String leftStr, String rightStr) {
        int leftValue = 0;
        int rightValue = -1;
        try {
            leftValue = Integer.valueOf(leftStr);
        } catch (NumberFormatException e) {
            // keep the default value
        }
        try {
            rightValue = Integer.valueOf(rightStr);
        } catch (NumberFormatException e) {
            // keep the default value
        }
        // For example ("2500", "2100") gives min 2000 and max -1, and ("500", "800") stays 500 and
        // 800.
        mMinPrice = leftValue > MAX_PRICE ? MAX_PRICE : leftValue;
        mMaxPrice = rightValue > MAX_PRICE ? -1 : rightValue;
        textViewRange.setText(mMinPrice + "-" + (mMaxPrice < 0 ? NO_LIMIT : mMaxPrice));
    }

    /**
     * Only the OK button does anything here: it finishes the hosting activity, then logs the
     * confirm event.
     */
    @Click
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonOK:
                postEvent();
                mParent.finish();
                AnalyticsUtil.onEvent(getActivity(), "EVConfirmPrice_PriceRangePage");
                break;
            default:
                break;
        }
    }


    /**
     * Tapping the "any" view toggles it alone and clears the rest; tapping any other view drops
     * "any" and then toggles that view.
     */
    @Click
    void onStarClick(View v) {
        if (v == textViewStars.get(0)) {
            if (textViewSelected.contains(textViewStars.get(0))) {
                textViewSelected.remove(textViewStars.get(0));
            } else {
                textViewSelected.clear();
                textViewSelected.add(textViewStars.get(0));
            }
        } else {
            if (textViewSelected.contains(textViewStars.get(0))) {
                textViewSelected.remove(textViewStars.get(0));
            }
            if (textViewSelected.contains(v)) {
                textViewSelected.remove(v);
            } else {
                textViewSelected.add((TextView) v);
            }
        }
        // Recolours every star view so the colours match the selection list after each toggle.
        for (TextView view : textViewStars) {
            if (textViewSelected.contains(view)) {
                view.setTextColor(getResources().getColor(R.color.shang_blue));
            } else {
                view.setTextColor(getResources().getColor(R.color.shang_gray_text_888));
            }
        }
        if (textViewSelected.contains(textViewStars.get(0))) {
            mStar = "0";
            mStarString = getString(R.string.star_des_0);
        } else {
            // Codes and labels are added in `textViewStars` order, not click order; selecting
            // views 3 then 1 gives `mStar` "3,5" and slash-joined labels.
            StringBuffer starValues = new StringBuffer();
            StringBuffer texts = new StringBuffer();
            if (textViewSelected.contains(textViewStars.get(1))) {
                starValues.append("3,");
                texts.append(getString(R.string.star_des_3)).append("/");
            }
            if (textViewSelected.contains(textViewStars.get(2))) {
                starValues.append("4,");
                texts.append(getString(R.string.star_des_4)).append("/");
            }
            if (textViewSelected.contains(textViewStars.get(3))) {
                starValues.append("5,");
                texts.append(getString(R.string.star_des_5)).append("/");
            }
            // Drops the trailing separator; an empty selection falls back to "0" and the "any"
            // description.
            if (starValues.length() > 0) {
                mStar = starValues.substring(0, starValues.length() - 1);
            } else {
                mStar = "0";
            }
            if (texts.length() > 0) {
                mStarString = texts.substring(0, texts.length() - 1);
            } else {
                mStarString = getString(R.string.star_des_0);
            }
        }
    }
}
