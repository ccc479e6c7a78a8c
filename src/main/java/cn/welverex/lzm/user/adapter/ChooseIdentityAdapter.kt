/*
 * Shows a list of identity choices, each inflated from item_choose_identity with a name and a
 * description, and reports a tapped choice through listener. The adapter holds the list it is
 * given at construction and has no method to replace it.
 */
package cn.welverex.lzm.user.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.welverex.lzm.user.R
import cn.welverex.lzm.user.data.bean.ChooseIdentityBean

class ChooseIdentityAdapter(
    context: Context,
    private val dataList: List<ChooseIdentityBean>,
    private val listener: (data: ChooseIdentityBean) -> Unit
) : RecyclerView.Adapter<ChooseIdentityAdapter.ChooseIdentityViewHolder>() {
    private val inflater = LayoutInflater.from(context)


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChooseIdentityViewHolder {
        val view = inflater.inflate(R.layout.item_choose_identity, parent, false)
        return ChooseIdentityViewHolder(view, listener)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ChooseIdentityViewHolder, position: Int) {
        holder.bind(dataList[position])
    }

    class ChooseIdentityViewHolder(itemView: View, listener: (data: ChooseIdentityBean) -> Unit) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up from itemView on first bind and kept for the holder's lifetime.
         */
        private val tvName by lazy { itemView.findViewById<TextView>(R.id.tvName) }
        private val tvDes by lazy { itemView.findViewById<TextView>(R.id.tvDes) }
        /**
         * Set by bind; until a holder is first bound, a tap on it calls nothing.
         */
        private var bean: ChooseIdentityBean? = null

        init {
            itemView.setOnClickListener {
                bean?.let {
                    listener.invoke(it)
                }
            }
        }

        fun bind(data: ChooseIdentityBean) {
            bean = data
            tvName.text = data.name
            tvDes.text = data.describe
        }
    }
}
