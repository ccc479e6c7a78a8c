/*
 * Shows a tappable strip of notice titles that scroll in a marquee and opens a dialog with the
 * full notice when tapped. `initData` stores the list and fills a reusable pool of single-line
 * TextViews with the titles on the main thread, then hands them to the marquee in list order. The
 * click listener reads the stored list and the marquee's current child to pick the notice. Until
 * `initData` has run, `noticeList` is null and taps do nothing.
 */
package cn.welverex.tairan.index.adapter.factory

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import cn.welverex.lzm.common.util.dp2px
import cn.welverex.lzm.connector.menu.bean.Notice
import cn.welverex.lzm.connector.widget.UPMarqueeView
import cn.welverex.tairan.R
import cn.welverex.tairan.index.adapter.dialog.TrNoticeDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.abs

class TrNoticeView(context: Context, attr: AttributeSet? = null) : RelativeLayout(context, attr) {

    /**
     * Resolved on first use, which comes after `init` has inflated the layout into this view.
     */
    private val ivAnnounce by lazy { findViewById<ImageView>(R.id.ivAnnounce) }
    private val ivAnnounceBack by lazy { findViewById<ImageView>(R.id.ivAnnounceBack) }
    private val marqueeView by lazy { findViewById<UPMarqueeView>(R.id.marqueeView) }
    private var noticeList: List<Notice>? = null
    /**
     * Pool of title views that only grows; views beyond the current list's length are hidden, not
     * removed.
     */
    private var viewList = mutableListOf<TextView>()

    init {
        setBackgroundResource(R.color.color_fafafa)
        val sidePadding = dp2px(context, 8)
        setPadding(sidePadding, 0, sidePadding, 0)
        // With attachToRoot true, the layout's children are added directly under this
        // RelativeLayout.
        LayoutInflater.from(context).inflate(R.layout.tairan_menu_item_notices, this, true)
        setOnClickListener {
            val noticeList = noticeList
            if (noticeList == null) {
                return@setOnClickListener
            }

            // The marquee's views were set in list order, so child 2 shows `noticeList[2]`.
            val currentPosition = marqueeView.displayedChild
            val totalSize = noticeList.size
            if (currentPosition < 0 || totalSize <= currentPosition) {
                return@setOnClickListener
            }

            // Showing the dialog needs a FragmentActivity's fragment manager; with any other
            // context the tap is ignored.
            val activity = context as? FragmentActivity ?: return@setOnClickListener

            val tag = TrNoticeDialog::class.java.simpleName
            val fragment = activity.supportFragmentManager.findFragmentByTag(tag) as? TrNoticeDialog
            // A dialog already shown under the same tag is removed synchronously before the new
            // one is shown.
            if (fragment != null) {
                val transaction = activity.supportFragmentManager.beginTransaction()
                transaction.remove(fragment)
                transaction.commitNowAllowingStateLoss()
            }
            TrNoticeDialog().show(
                activity.supportFragmentManager,
                tag,
                noticeList[currentPosition].title,
                noticeList[currentPosition].content
            )
        }
    }

    /**
     * `withContext` waits for every coroutine launched inside it, so this returns only after the
     * marquee has received its views.
     */
    suspend fun initData(list: List<Notice>) = withContext(Dispatchers.Default) {
        noticeList = list
        launch(Dispatchers.Main.immediate) {
            visibility = View.VISIBLE
            marqueeView.removeAllViews()
        }

        val newViewList = withContext(Dispatchers.Main) {
            val viewList = viewList
            val newViewList = mutableListOf<TextView>()
            // An empty list yields an empty view list, so the marquee gets no views.
            if (list.isEmpty()) {
                return@withContext newViewList
            }

            // With 5 notices and a pool of 3, beyondNum is 2 and two views are added. With 2
            // notices and a pool of 5, it is -3 and indices 4, 3 and 2 are hidden.
            val beyondNum = list.size - viewList.size
            if (beyondNum > 0) {
                repeat(beyondNum) {
                    viewList.add(newTextView())
                }
            }

            // Touching view properties has to happen on Main, as pool growth above does.
            launch(Dispatchers.Main.immediate) {
                // Hide the surplus views left from a longer previous list
                if (beyondNum < 0) {
                    repeat(abs(beyondNum)) {
                        val index = viewList.size - 1 - it
                        if (index >= 0) {
                            viewList[index].visibility = View.GONE
                        }
                    }
                }

                // After growth the pool is at least as long as the list, so each index here is in
                // range.
                list.forEachIndexed { index, notice ->
                    val textView = viewList[index]
                    textView.text = notice.title
                    textView.visibility = View.VISIBLE
                    newViewList.add(textView)
                }
            }

            newViewList
        }

        launch(Dispatchers.Main.immediate) {
            marqueeView.setViews(newViewList)
        }
    }

    /**
     * Each view fills the marquee's height and shows one line of 12sp text, cut with an ellipsis
     * at the end.
     */
    private fun newTextView() = TextView(context).apply {
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        gravity = Gravity.CENTER_VERTICAL
        ellipsize = TextUtils.TruncateAt.END
        maxLines = 1
        isSingleLine = true
        setLines(1)
        setTextColor(ContextCompat.getColor(context, R.color.c4))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
    }
}
