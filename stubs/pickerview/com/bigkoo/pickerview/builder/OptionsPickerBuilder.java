// Stand-in for Android-PickerView's (com.bigkoo.pickerview) OptionsPickerBuilder.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {
    private final OptionsPickerView view;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        view = new OptionsPickerView(context, listener);
    }

    public OptionsPickerBuilder setTitleText(String text) {
        view.setTitleText(text);
        return this;
    }

    public OptionsPickerBuilder setSubmitText(String text) {
        view.setSubmitText(text);
        return this;
    }

    public OptionsPickerBuilder setCancelText(String text) {
        view.setCancelText(text);
        return this;
    }

    public OptionsPickerBuilder setSubmitColor(int color) {
        view.setSubmitColor(color);
        return this;
    }

    public OptionsPickerBuilder setCancelColor(int color) {
        view.setCancelColor(color);
        return this;
    }

    /**
     * Every call returns the view made in the constructor, while the library's build makes a new
     * picker each time.
     */
    public <T> OptionsPickerView<T> build() {
        return view;
    }
}
