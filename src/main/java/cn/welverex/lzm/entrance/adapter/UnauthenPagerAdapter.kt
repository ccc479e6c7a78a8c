/*
 * Shows a single page explaining why door access is missing. It picks the tip and action text from
 * the status's closeType and forwards action clicks to the status.
 */
package cn.welverex.lzm.entrance.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import cn.welverex.lzm.entrance.R
import cn.welverex.lzm.entrance.entity.GuardStatus

/** The one page shown without door access: why, and the step that gives access. */
class UnauthenPagerAdapter(private val status: GuardStatus) : PagerAdapter() {

    override fun getCount() = 1

    /**
     * Works because instantiateItem returns the inflated view itself as the page key.
     */
    override fun isViewFromObject(view: View, `object`: Any) = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(container.context).inflate(R.layout.entrance_item_unauthen, container, false)
        val tip = view.findViewById<TextView>(R.id.tvUnauthenTip)
        val action = view.findViewById<TextView>(R.id.tvUnauthenAction)
        // closeType 2 and 5 each get their own tip and action text; any other value shows the
        // no-access tip and hides the action.
        when (status.closeType) {
            2 -> {
                tip.setText(R.string.entrance_unauthen_company)
                action.setText(R.string.entrance_go_authen)
            }
            5 -> {
                tip.setText(R.string.entrance_unauthen_identity)
                action.setText(R.string.entrance_see_identity)
            }
            else -> {
                tip.setText(R.string.entrance_no_access)
                action.visibility = View.GONE
            }
        }
        // Set in every case; when the action is hidden it cannot be clicked.
        action.setOnClickListener { status.action(it) }
        container.addView(view)
        return view
    }

    /**
     * Removes the view that instantiateItem added.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
