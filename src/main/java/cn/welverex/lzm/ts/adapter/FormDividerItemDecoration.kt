/*
 * Puts a line drawn with the user_divider_line drawable between the rows of a vertical
 * RecyclerView.
 */
package cn.welverex.lzm.ts.adapter

import android.content.Context

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration

import cn.welverex.lzm.ts.R

/**
 * A thin line between a form's fields.
 */
class FormDividerItemDecoration(context: Context) : DividerItemDecoration(context, VERTICAL) {
    init {
        // If getDrawable yields null, the decoration keeps the divider that DividerItemDecoration
        // loaded by default.
        ContextCompat.getDrawable(context, R.drawable.user_divider_line)?.let { setDrawable(it) }
    }
}
