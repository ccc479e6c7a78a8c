/*
 * Regroups the text after every edit: spaces are stripped, the characters are cut into runs of
 * four and rejoined with single spaces, and the listener then gets the text without spaces.
 */
package cn.welverex.lzm.parking.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText

/**
 * A field that shows its text in groups of four ("1234 5678 9"); inputText is the text without
 * the spaces.
 */
class FourSpaceEditTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {

    interface TextChangeListener {
        fun textChange(text: String)
    }

    private var listener: TextChangeListener? = null

    val inputText: String get() = text.toString().replace(" ", "")

    init {
        addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                val grouped = inputText.chunked(4).joinToString(" ")
                // Replacing the text re-enters afterTextChanged; that pass finds the text already
                // grouped and calls the listener, so the return stops a second call. For example,
                // typing a fifth character turns 12345 into 1234 5.
                if (grouped != s.toString()) {
                    s.replace(0, s.length, grouped)
                    return
                }
                listener?.textChange(inputText)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
    }

    fun setTextChangeListener(listener: TextChangeListener) {
        this.listener = listener
    }
}
