package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Replacement for Android-PickerView's option listener (not served): receives the confirmed
 * indexes of an OptionsPickerView (options2 and options3 are 0 for a single-column picker).
 */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
