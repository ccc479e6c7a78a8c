/*
 * Binds invoice headers into swipeable rows, and each row gets the same delete action when it is
 * created. A row shows the header name, the tax id and a default marker when isSelected is set. A
 * tap reports the row's current position and its header through onSelect, and refreshData swaps in
 * a new list and redraws every row.
 */
package cn.welverex.lzm.parking.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.welverex.lzm.parking.R
import cn.welverex.lzm.parking.bean.InvoiceHeader

import com.qmuiteam.qmui.recyclerView.QMUISwipeAction
import com.qmuiteam.qmui.recyclerView.QMUISwipeViewHolder

/**
 * Saved invoice headers; a tap picks one, a swipe to the left offers 删除.
 */
class InvoiceHeaderAdapter(
    private val context: Context,
    private var headers: MutableList<InvoiceHeader>,
    private val onSelect: (Int, InvoiceHeader) -> Unit
) : RecyclerView.Adapter<QMUISwipeViewHolder>() {

    private val deleteAction = QMUISwipeAction.ActionBuilder().text("删除").textSize(42).textColor(Color.WHITE)
        .backgroundColor(Color.RED).paddingStartEnd(48).build()

    fun refreshData(list: MutableList<InvoiceHeader>) {
        // Keeps the given list itself, so later changes the caller makes to it show up on the next
        // bind.
        headers = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        QMUISwipeViewHolder(LayoutInflater.from(context).inflate(R.layout.item_invoice_header, parent, false)).apply {
            addSwipeAction(deleteAction)
        }

    override fun onBindViewHolder(holder: QMUISwipeViewHolder, position: Int) {
        val header = headers[position]
        holder.itemView.findViewById<TextView>(R.id.tvHeaderName).text = header.invoiceHeader
        holder.itemView.findViewById<TextView>(R.id.tvHeaderTaxId).text = header.taxId ?: ""
        holder.itemView.findViewById<TextView>(R.id.tvHeaderDefault).text = if (header.isSelected) "默认" else ""
        holder.itemView.setOnClickListener {
            // Reads the position at click time, so the header still matches after rows have moved;
            // clicks during a pending layout (NO_POSITION) are dropped.
            val pos = holder.adapterPosition
            if (pos != RecyclerView.NO_POSITION) onSelect(pos, headers[pos])
        }
    }

    override fun getItemCount() = headers.size
}
