/*
 * Builds each company row in code, with a name and an action label. The default company is
 * labelled as current in one colour, and any other is labelled for switching in the primary
 * colour. Tapping the label of a non-default company passes that company to SwitchCompanyListener.
 * refreshData swaps in a whole new list.
 */
package cn.welverex.lzm.user.adapter

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import cn.welverex.lzm.common.util.dp2px
import cn.welverex.lzm.connector.user.ItemCompany
import cn.welverex.lzm.user.R

/**
 * The user's companies: the default one is marked, any other can be switched to.
 */
class CompanyIdentityAdapter(private val context: Context, private val listener: SwitchCompanyListener) :
        RecyclerView.Adapter<CompanyIdentityAdapter.CompanyViewHolder>() {
    /**
     * Public and mutable so callers can read what is shown. Changing it directly skips the notify
     * that refreshData does.
     */
    val companies = mutableListOf<ItemCompany>()

    interface SwitchCompanyListener {
        fun switchCompany(company: ItemCompany)
    }

    fun refreshData(list: List<ItemCompany?>) {
        companies.clear()
        // Null entries are dropped, so positions count only real companies, e.g. [A, null, B]
        // shows two rows.
        companies += list.filterNotNull()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CompanyViewHolder {
        val name = TextView(context).apply { textSize = 15f; setTextColor(ContextCompat.getColor(context, R.color.c1)) }
        val action = TextView(context).apply { textSize = 13f; gravity = Gravity.CENTER }
        val row = LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            setBackgroundResource(R.color.c11)
            dp2px(context, 15).let { setPadding(it, it, it, it) }
            // The name takes the remaining width with weight 1, pushing the action label to the
            // row's end.
            addView(name, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(action)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return CompanyViewHolder(row, name, action)
    }

    override fun getItemCount() = companies.size

    override fun onBindViewHolder(holder: CompanyViewHolder, position: Int) {
        val company = companies[position]
        holder.name.text = company.companyName
        holder.action.text = if (company.isDefault()) "当前企业" else "切换"
        holder.action.setTextColor(ContextCompat.getColor(context, if (company.isDefault()) R.color.c12 else R.color.colorPrimary))
        // Set on every bind, because a recycled holder may now show a different company. The
        // default company's label does nothing when tapped.
        holder.action.setOnClickListener { if (!company.isDefault()) listener.switchCompany(company) }
    }

    class CompanyViewHolder(itemView: LinearLayout, val name: TextView, val action: TextView) : RecyclerView.ViewHolder(itemView)
}
