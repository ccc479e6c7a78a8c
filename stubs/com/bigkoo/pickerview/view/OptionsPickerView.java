/*
 * show() builds a fresh AlertDialog single-choice list from the current options each time, where
 * the library scrolls wheels; an AlertDialog button closes its dialog by itself, so both submit
 * and cancel dismiss it.
 */
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for Android-PickerView's options picker (not served): shows the options as a
 * single-choice list in an AlertDialog; the submit button reports the checked index to the
 * OnOptionsSelectListener, cancel just closes it.
 */
public class OptionsPickerView<T> {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private final CharSequence submitText;
    private final CharSequence cancelText;
    private final List<T> options = new ArrayList<>();
    private CharSequence titleText;
    private int selected;
    private AlertDialog dialog;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener,
                             CharSequence submitText, CharSequence cancelText) {
        this.context = context;
        this.listener = listener;
        this.submitText = submitText;
        this.cancelText = cancelText;
    }

    /** Replaces the options; each is shown by its toString(). */
    public void setPicker(List<T> optionsItems) {
        options.clear();
        if (optionsItems != null) {
            options.addAll(optionsItems);
        }
    }

    /** Index checked when the dialog opens; out-of-range values fall back to the first option. */
    public void setSelectOptions(int option1) {
        this.selected = option1;
    }

    public void setTitleText(CharSequence titleText) {
        this.titleText = titleText;
    }

    public void show() {
        dismiss();
        String[] labels = new String[options.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(options.get(i));
        }
        final int[] checked = {selected >= 0 && selected < labels.length ? selected : 0};
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setSingleChoiceItems(labels, labels.length == 0 ? -1 : checked[0], new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        checked[0] = which;
                    }
                })
                .setPositiveButton(submitText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (labels.length == 0) {
                            return;
                        }
                        selected = checked[0];
                        if (listener != null) {
                            listener.onOptionsSelect(checked[0], 0, 0,
                                    ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE));
                        }
                    }
                })
                .setNegativeButton(cancelText, null);
        if (titleText != null) {
            builder.setTitle(titleText);
        }
        dialog = builder.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
