package cn.welverex.lzm.ts.adapter.delegate

import android.text.TextWatcher
import android.view.View
import android.widget.EditText

/**
 * Watches a field's text only while it has the focus, so a recycled row's binding is not taken
 * for input.
 */
internal class FieldSingleEtFocusListener(private val etValue: EditText, private val watcher: TextWatcher) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus) etValue.addTextChangedListener(watcher) else etValue.removeTextChangedListener(watcher)
    }
}
