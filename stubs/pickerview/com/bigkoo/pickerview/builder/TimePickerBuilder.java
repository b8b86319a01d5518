// Stand-in for Android-PickerView's (com.bigkoo.pickerview) TimePickerBuilder.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {
    private final TimePickerView view;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        view = new TimePickerView(context, listener);
    }

    public TimePickerBuilder setSubmitColor(int color) {
        view.setSubmitColor(color);
        return this;
    }

    public TimePickerBuilder setCancelColor(int color) {
        view.setCancelColor(color);
        return this;
    }

    public TimePickerBuilder setSubmitText(String text) {
        view.setSubmitText(text);
        return this;
    }

    public TimePickerBuilder setCancelText(String text) {
        view.setCancelText(text);
        return this;
    }

    public TimePickerBuilder setRangDate(Calendar start, Calendar end) {
        view.setRange(start, end);
        return this;
    }

    public TimePickerBuilder setDate(Calendar date) {
        view.setDate(date);
        return this;
    }

    /**
     * Every call returns the view made in the constructor, while the library's build makes a new
     * picker each time.
     */
    public TimePickerView build() {
        return view;
    }
}
