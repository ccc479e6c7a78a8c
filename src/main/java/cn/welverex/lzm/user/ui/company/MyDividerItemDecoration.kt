package cn.welverex.lzm.user.ui.company

import android.content.Context

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration

import cn.welverex.lzm.user.R

/**
 * A thin line between the rows of a choice list.
 */
class MyDividerItemDecoration(context: Context) : DividerItemDecoration(context, VERTICAL) {
    init {
        ContextCompat.getDrawable(context, R.drawable.user_divider_line)?.let { setDrawable(it) }
    }
}
