// Stand-in for Android-PickerView's (com.bigkoo.pickerview) OptionsPickerView: one to three
// linked columns, each item shown by its text.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private List<T> options1;
    private List<List<T>> options2;
    private List<List<List<T>>> options3;
    /**
     * The columns here are platform NumberPicker widgets, while Android-PickerView draws its own
     * wheel views.
     */
    private NumberPicker wheel1, wheel2, wheel3;
    private int select1, select2, select3;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    public void setPicker(List<T> options) {
        setPicker(options, null, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
        wheels.removeAllViews();
        wheel1 = addWheel();
        wheel2 = options2 == null ? null : addWheel();
        wheel3 = options3 == null ? null : addWheel();
        fill(wheel1, options1);
        wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                select(newVal, 0, 0);
            }
        });
        if (wheel2 != null) {
            wheel2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    select(wheel1.getValue(), newVal, 0);
                }
            });
        }
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0, 0);
    }

    /**
     * In this stub the choice is only stored, and only onShow puts it on the wheels, while
     * Android-PickerView applies it at once to wheels it has already built.
     */
    public void setSelectOptions(int option1, int option2, int option3) {
        select1 = option1;
        select2 = option2;
        select3 = option3;
    }

    private void select(int i1, int i2, int i3) {
        wheel1.setValue(Math.min(i1, wheel1.getMaxValue()));
        if (wheel2 != null) {
            fill(wheel2, i1 < options2.size() ? options2.get(i1) : null);
            wheel2.setValue(Math.min(i2, wheel2.getMaxValue()));
        }
        if (wheel3 != null) {
            List<List<T>> column = i1 < options3.size() ? options3.get(i1) : null;
            fill(wheel3, column != null && wheel2.getValue() < column.size() ? column.get(wheel2.getValue()) : null);
            wheel3.setValue(Math.min(i3, wheel3.getMaxValue()));
        }
    }

    @Override
    protected void onShow() {
        if (wheel1 != null) {
            select(select1, select2, select3);
        }
    }

    @Override
    protected void onSubmit(View v) {
        if (wheel1 == null || options1 == null || options1.isEmpty()) {
            return;
        }
        listener.onOptionsSelect(wheel1.getValue(), wheel2 == null ? 0 : wheel2.getValue(),
                wheel3 == null ? 0 : wheel3.getValue(), v);
    }
}
