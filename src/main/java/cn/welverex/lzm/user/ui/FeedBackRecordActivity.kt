/*
 * Builds its screen in code, a RecyclerView inside a LinearLayout with no layout file, and fills
 * it from UserVm.loadFeedBackRecord. Each success replaces the rows with the map entries of the
 * result's list and redraws. Other states leave the list as it is, so it stays empty while loading
 * or after a failure. Rows are plain padded TextViews bound straight from the raw maps.
 */
package cn.welverex.lzm.user.ui

import com.alibaba.android.arouter.facade.annotation.Route
import cn.welverex.lzm.common.route.UserPath

import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.util.dp2px
import cn.welverex.lzm.user.R
import cn.welverex.lzm.user.ui.vm.UserVm

/**
 * The feedback the user has sent ("list"): each one's text and the reply, if any.
 */
@Route(path = UserPath.FEED_BACK_RECORD)
class FeedBackRecordActivity : BaseActivity() {
    companion object {
        /**
         * Opens the page with an explicit intent, without going through the ARouter route.
         */
        fun launch(context: Context) = context.startActivity(Intent(context, FeedBackRecordActivity::class.java))
    }

    override fun setup() {
        title = getString(R.string.submit_record)
        // Shared by the adapter and the observer; only the observer changes it, and it notifies
        // after each change.
        val records = mutableListOf<Map<*, *>>()
        val list = RecyclerView(this)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(TextView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                setTextColor(ContextCompat.getColor(context, R.color.c1))
                dp2px(context, 15).let { setPadding(it, it, it, it) }
            }) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                // Shows the content, then the reply with its prefix on a new line. listOfNotNull
                // drops a null field, so content "A" with reply "B" shows "A", a line break and
                // "回复：B", while content "A" with no reply shows just "A".
                val record = records[position]
                (holder.itemView as TextView).text = listOfNotNull(record["content"], record["reply"]?.let { "回复：$it" }).joinToString("\n")
            }

            override fun getItemCount() = records.size
        }
        setContentView(LinearLayout(this).apply { addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)) })
        ViewModelProviders.of(this).get(UserVm::class.java).loadFeedBackRecord().observe(this, Observer {
            if (it.state != ResourceState.Success) return@Observer
            // A missing or non-list "list" leaves the rows empty, and entries that are not maps
            // are skipped without error.
            records.clear()
            (it.data?.get("list") as? List<*>)?.forEach { row -> (row as? Map<*, *>)?.let(records::add) }
            list.adapter!!.notifyDataSetChanged()
        })
    }
}
