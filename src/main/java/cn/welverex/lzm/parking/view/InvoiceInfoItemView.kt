/*
 * Lays out a label and a value side by side; the label comes from the view's android:text
 * attribute and the value from setContent.
 */
package cn.welverex.lzm.parking.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

/**
 * One row of an invoice's detail: its label (android:text) and its value.
 */
class InvoiceInfoItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val value = TextView(context)

    init {
        addView(TextView(context).apply {
            val ns = "http://schemas.android.com/apk/res/android"
            // A resource reference is resolved to its string, or else the literal attribute text
            // is used; the label is at least 90 dp wide, e.g. 270 px at density 3.
            val res = attrs?.getAttributeResourceValue(ns, "text", 0) ?: 0
            text = if (res != 0) context.getString(res) else attrs?.getAttributeValue(ns, "text")
            minWidth = (90 * resources.displayMetrics.density).toInt()
        })
        addView(value)
    }

    fun setContent(content: String?) {
        value.text = content ?: ""
    }
}
