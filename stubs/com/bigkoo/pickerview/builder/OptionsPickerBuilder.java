/*
 * Only the title, the button texts and the first-column selection reach the built view, which is
 * an AlertDialog list rather than the library's wheel picker.
 */
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

/**
 * Replacement for Android-PickerView's options builder (not served): collects the title, button
 * texts and initial selection, then builds an OptionsPickerView.
 */
public class OptionsPickerBuilder {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private CharSequence titleText;
    private CharSequence submitText = "确定";
    private CharSequence cancelText = "取消";
    private int selectOption;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public OptionsPickerBuilder setTitleText(CharSequence titleText) {
        this.titleText = titleText;
        return this;
    }

    public OptionsPickerBuilder setSubmitText(CharSequence submitText) {
        this.submitText = submitText;
        return this;
    }

    public OptionsPickerBuilder setCancelText(CharSequence cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public OptionsPickerBuilder setSelectOptions(int option1) {
        this.selectOption = option1;
        return this;
    }

    public <T> OptionsPickerView<T> build() {
        OptionsPickerView<T> view = new OptionsPickerView<>(context, listener, submitText, cancelText);
        view.setTitleText(titleText);
        view.setSelectOptions(selectOption);
        return view;
    }
}
