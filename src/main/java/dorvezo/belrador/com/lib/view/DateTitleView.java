/*
 * Shows a start date and an end date as "yyyy/MM/dd 周X" titles in two TextViews from the inflated
 * layout_select_date. Both dates start as the current moment. Each setter stores its Calendar and
 * redraws that date's text, and the Simple getters format the stored date without the weekday.
 */
package dorvezo.belrador.com.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import dorvezo.belrador.com.lib.R;
import dorvezo.belrador.com.lib.utils.UtilDate;

/**
 * 日期显示视图
 */
public class DateTitleView extends LinearLayout {

    public DateTitleView(Context context) {
        this(context,null);
    }

    public DateTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.layout_select_date, this, true);
        // init has to run after inflate, because it looks up the TextViews that the setters write
        // to.
        init();
    }
    private TextView textViewStart;
    private TextView textViewEnd;
    private Calendar startDate;
    private Calendar endDate;

    private void init() {
        textViewStart = findViewById(R.id.hotel_book_date_start);
        textViewEnd = findViewById(R.id.hotel_book_date_end);
        setStartDate(Calendar.getInstance());
        setEndDate(Calendar.getInstance());
    }


    public Calendar getStartDate() {
        return startDate;
    }

    public void setStartDate(Calendar startDate) {
        // The caller's Calendar is stored, not copied; changing it later alters what getStartDate
        // returns, but the shown text only changes when a setter runs again.
        this.startDate = startDate;
        textViewStart.setText(UtilDate.formatDateToDateTitle(startDate));
    }
    public String getStartDateSimple() {
        return UtilDate.formatDateToSimple(startDate);
    }
    public String getEndDateSimple() {
        return UtilDate.formatDateToSimple(endDate);
    }

    public Calendar getEndDate() {
        return endDate;
    }

    public void setEndDate(Calendar endDate) {
        this.endDate = endDate;
        textViewEnd.setText(UtilDate.formatDateToDateTitle(endDate));
    }

    public void bindView(Calendar startDate,Calendar endDate){
        setStartDate(startDate);
        setEndDate(endDate);
    }

    public void setDate(String checkInDate, String checkOutDate) {

    }
}
