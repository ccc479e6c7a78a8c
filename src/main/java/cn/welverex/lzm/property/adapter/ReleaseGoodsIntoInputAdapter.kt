/*
 * Keeps the typed text of the goods rows in the data list itself: each holder's watchers write
 * into whichever entity the holder is bound to. Deleting a row removes it from the list, redraws
 * every row and reports the new size, while clearInput blanks every row and keeps their count.
 */
package cn.welverex.lzm.property.adapter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.welverex.lzm.property.R
import cn.welverex.lzm.property.data.release.GoodsInfoInputEntity

/**
 * The goods rows of the release form: name and spec typed into each row; a row other than the only
 * one can be removed, and onCountChange then gets the new row count.
 */
class ReleaseGoodsIntoInputAdapter(private val context: Context, var data: ArrayList<GoodsInfoInputEntity>,
                                   private val onCountChange: (Int) -> Unit) : RecyclerView.Adapter<ReleaseGoodsIntoInputAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        var item: GoodsInfoInputEntity? = null
        val tvTitle: TextView = view.findViewById(R.id.tvGoodsTitle)
        val etName: EditText = view.findViewById(R.id.etGoodsName)
        val etSpec: EditText = view.findViewById(R.id.etGoodsSpec)
        val tvDelete: View = view.findViewById(R.id.tvGoodsDelete)
    }

    fun clearInput() {
        data.forEach {
            it.itemName = ""
            it.itemSpec = ""
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val holder = Holder(LayoutInflater.from(context).inflate(R.layout.property_item_goods_input, parent, false))
        // Watchers are added once per holder and write through holder.item, so they follow each
        // rebinding without piling up.
        holder.etName.addTextChangedListener(watcher { holder.item?.itemName = it })
        holder.etSpec.addTextChangedListener(watcher { holder.item?.itemSpec = it })
        holder.tvDelete.setOnClickListener {
            val position = holder.adapterPosition
            // adapterPosition is NO_POSITION (-1) while the row has no current position, and this
            // check rejects it.
            if (position in data.indices) {
                data.removeAt(position)
                // A full refresh renumbers the titles and re-evaluates every delete button; e.g. 3
                // rows minus one reports 2, and at 1 row the button hides.
                notifyDataSetChanged()
                onCountChange(data.size)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = data[position]
        // Unbinding first means the setText calls below fire the watchers with no target, so they
        // can't write the new row's text into the previously bound entity.
        holder.item = null
        holder.tvTitle.text = "物品${position + 1}"
        holder.etName.setText(item.itemName)
        holder.etSpec.setText(item.itemSpec)
        holder.tvDelete.visibility = if (data.size > 1) View.VISIBLE else View.GONE
        holder.item = item
    }

    override fun getItemCount() = data.size

    private fun watcher(set: (String) -> Unit) = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) = set(s?.toString() ?: "")
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }
}
