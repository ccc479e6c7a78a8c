/*
 * Immutable settings for one text view: id, text resource or string, size, click listener.
 */
package cn.welverex.lzm.common.util

import android.view.View

data class QMUITopBarNewTextValue(val viewId: Int, val textRes: Int, val text: String? = null, val textSize: Int = 14, val clickListener: View.OnClickListener? = null)
