package cn.welverex.lzm.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ProgressBar

/**
 * A web view with a thin progress bar along its top while a page loads.
 */
class ProgressWebView(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {
    private val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply { max = 100 }

    init {
        addView(progressBar, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 6))
    }

    fun setProgressBar(progress: Int) {
        progressBar.progress = progress
        progressBar.visibility = if (progress >= 100) GONE else VISIBLE
    }
}
