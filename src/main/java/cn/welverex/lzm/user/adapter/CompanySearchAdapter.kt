/*
 * Shows found companies as plain text rows. refreshData replaces the list and redraws it, and a
 * row tap hands the view and its company to the listener given to setClickListener.
 */
package cn.welverex.lzm.user.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import cn.welverex.lzm.common.util.dp2px
import cn.welverex.lzm.connector.user.ItemCompany
import cn.welverex.lzm.user.R

/**
 * Companies found by a search, one name a row; a tap picks one.
 */
class CompanySearchAdapter(private val context: Context) : RecyclerView.Adapter<CompanySearchAdapter.CompanyViewHolder>() {
    private val companies = mutableListOf<ItemCompany>()
    /**
     * Null until setClickListener is called, so taps before that do nothing.
     */
    private var clickListener: ((View, ItemCompany) -> Unit)? = null

    fun setClickListener(listener: (View, ItemCompany) -> Unit) {
        clickListener = listener
    }

    fun refreshData(list: List<ItemCompany>) {
        companies.clear()
        // The entries are added to this adapter's own list, so later changes to the caller's list
        // show only after the next refreshData.
        companies += list
        notifyDataSetChanged()
    }

    /**
     * Each row is a single TextView, which is why onBindViewHolder can cast itemView straight to
     * TextView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CompanyViewHolder(TextView(context).apply {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        textSize = 14f
        setTextColor(ContextCompat.getColor(context, R.color.c1))
        dp2px(context, 15).let { setPadding(0, it, 0, it) }
    })

    override fun getItemCount() = companies.size

    override fun onBindViewHolder(holder: CompanyViewHolder, position: Int) {
        val company = companies[position]
        (holder.itemView as TextView).text = company.companyName
        // clickListener is read at tap time, so a listener set later also works for rows already
        // bound.
        holder.itemView.setOnClickListener { clickListener?.invoke(it, company) }
    }

    class CompanyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
