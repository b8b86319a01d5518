/*
 * Shows a titled date field for one filter block and turns a chosen check-in/check-out range into
 * display HTML, a comma-joined value or a CommentTag. setDate stores both Calendars and redraws
 * the text, and showDatePicker starts the search activity with the current range as extras.
 * textViewTitle and textViewDate must already be bound before setVo or setDate is called.
 */
package com.belrador.dorvezo.view.customview;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrador.dorvezo.entity.CommentTag;
import com.belrador.dorvezo.entity.SearchInterestHotelResultEntity;
import com.belrador.dorvezo.utils.Utils;
import com.belrador.dorvezo.view.shang.SearchCaseActivity_;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DatePickerTagView extends RelativeLayout {
    TextView textViewTitle;
    TextView textViewDate;

    private SearchInterestHotelResultEntity.TagBlock vo;
    /**
     * Each date is written as a four-digit year, month and day joined by hyphens, in the default
     * locale.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    private Calendar startDate = null;
    private Calendar endDate = null;


    public DatePickerTagView(Context context) {
        this(context, null);
    }

    public DatePickerTagView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public SearchInterestHotelResultEntity.TagBlock getVo() {
        return vo;
    }

    public void setVo(SearchInterestHotelResultEntity.TagBlock vo) {
        this.vo = vo;
        init();
    }

    /**
     * Calendar is Serializable, so the range travels as extras; unset dates are passed as null.
     */
    void showDatePicker() {
        Intent intent = new Intent(getContext(), SearchCaseActivity_.class);
        intent.putExtra("type", "Date");
        intent.putExtra("from", "FragmentHotelListFilters");
        intent.putExtra("startDate", startDate);
        intent.putExtra("endDate", endDate);
        getContext().startActivity(intent);
    }

    void init() {
        if (vo != null) {
            textViewTitle.setText(vo.getBlockTitle());
        }
        textViewDate.setBackgroundDrawable(Utils.shape.getCommentTagBackground(getContext(), false));

    }


    /**
     * Unlike getFormatValue, this has no null check, so both dates must be set.
     */
    public String getFormatValueHtml() {
        return "<html> <font color='#888888'>入住</font> <font color='#3e9ec0'>" + dateFormat.format(startDate.getTime()) + "</font> " +
                "&nbsp&nbsp&nbsp&nbsp  <font color='#888888'>离店</font> <font color='#3e9ec0'>" + dateFormat.format(endDate.getTime()) + "</font></html>";

    }

    /**
     * Returns an empty string unless both dates are set; otherwise the two dates are joined by a
     * comma.
     */
    public String getFormatValue() {
        if (startDate != null && endDate != null) {
            return dateFormat.format(startDate.getTime()) + "," + dateFormat.format(endDate.getTime());
        } else {
            return "";
        }
    }

    public boolean hasVaule() {
        return startDate != null && endDate != null;
    }


    /**
     * Only the block's first filter tag is used; its value is overwritten with the current range
     * before conversion, and null is returned when the block has no tags.
     */
    public CommentTag getValue2CommentTag() {
        if (vo == null || vo.getTags() == null || vo.getTags().size() <= 0) {
            return null;
        }
        SearchInterestHotelResultEntity.FilterTag filter = vo.getTags().get(0);
        filter.setValue(getFormatValue());
        return filter.toCommentTag();
    }

    /**
     * Both dates must be non-null, because the HTML text formats them straight away.
     */
    public void setDate(Calendar startDate, Calendar endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        textViewDate.setText(Html.fromHtml(getFormatValueHtml()));
    }

    public Calendar getStartDate() {
        return startDate;
    }

    public Calendar getEndDate() {
        return endDate;
    }
}
