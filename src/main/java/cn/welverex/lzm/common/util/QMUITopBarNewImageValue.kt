/*
 * Immutable settings for one image view: id, drawable resource, size defaulting to 40 by 40, start
 * margin, optional click listener.
 */
package cn.welverex.lzm.common.util

import android.view.View

data class QMUITopBarNewImageValue(val viewId: Int,
                                val drawableRes: Int,
                                val viewWidth: Int = 40,
                                val viewHeight: Int = 40,
                                val marginStart: Int = 0,
                                val clickListener: View.OnClickListener? = null)
