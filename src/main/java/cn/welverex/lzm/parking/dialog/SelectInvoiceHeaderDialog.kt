/*
 * Bottom sheet listing saved invoice headers. Tapping a row selects it, and swiping left or
 * pressing the swipe action asks for its deletion. Every decision goes to the listener. A
 * selection passes the header and its position, and then the dialog dismisses itself. Delete and
 * add only report to the listener and leave the dialog open. The public methods let the caller
 * update the sheet afterwards: removeItemAt after a delete, or showLoad followed by refreshHeaders
 * for a reload.
 */
package cn.welverex.lzm.parking.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.core.widget.ContentLoadingProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.welverex.lzm.parking.R
import cn.welverex.lzm.parking.adapter.InvoiceHeaderAdapter
import cn.welverex.lzm.parking.bean.InvoiceHeader

import com.qmuiteam.qmui.recyclerView.QMUIRVItemSwipeAction
import com.qmuiteam.qmui.recyclerView.QMUISwipeAction

@SuppressLint("InflateParams")
class SelectInvoiceHeaderDialog(
    private var headers: MutableList<InvoiceHeader>,
    private val invoiceListener: InvoiceHeaderListener,
    context: Context) : Dialog(context, R.style.my_dialog_style), View.OnClickListener {

    /**
     * Created in setLayout during init, so it exists before any public method can be called.
     */
    private lateinit var adapter: InvoiceHeaderAdapter

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_select_invoice_header_layout, null)
        setContentView(view)
        setLayout()
    }

    private fun setLayout() {
        val window = window
        if (window != null) {
            val decorView = window.decorView
            decorView.setPadding(0, 0, 0, 0)
            val attributes = window.attributes
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window.attributes = attributes
            window.setGravity(Gravity.BOTTOM)
            window.setWindowAnimations(R.style.Animation_Bottom_dialog)
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        }

        // The listener is notified before dismiss, so it receives a dialog that is still showing.
        adapter = InvoiceHeaderAdapter(context, headers, { position, header ->
            invoiceListener.onSelect(header, position, this@SelectInvoiceHeaderDialog)
            dismiss()
        })

        findViewById<RecyclerView>(R.id.rcvHeaderList).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rcvHeaderList).adapter = adapter

        val callback = object : QMUIRVItemSwipeAction.Callback() {
            override fun getSwipeDirection(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                return QMUIRVItemSwipeAction.SWIPE_LEFT
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // adapterPosition can be NO_POSITION while the adapter is updating. Such swipes
                // are ignored instead of indexing headers with -1.
                val pos = viewHolder.adapterPosition
                if (pos != RecyclerView.NO_POSITION) invoiceListener.onDelete(headers[pos], pos, this@SelectInvoiceHeaderDialog)
            }

            override fun onClickAction(swipeAction: QMUIRVItemSwipeAction, selected: RecyclerView.ViewHolder, action: QMUISwipeAction) {
                super.onClickAction(swipeAction, selected, action)
                val pos = selected.adapterPosition
                // Both the swipe and the action button only report the deletion. The row stays in
                // headers until removeItemAt is called.
                if (pos != RecyclerView.NO_POSITION) invoiceListener.onDelete(headers[pos], pos, this@SelectInvoiceHeaderDialog)
            }
        }
        val touchHelper = QMUIRVItemSwipeAction(true, callback)
        // The progress bar starts hidden, and only showLoad makes it visible.
        findViewById<ContentLoadingProgressBar>(R.id.progressBar).visibility = View.GONE

        touchHelper.attachToRecyclerView(findViewById(R.id.rcvHeaderList))
        findViewById<ImageView>(R.id.ivClose).setOnClickListener(this)
        findViewById<TextView>(R.id.tvAddInvoiceHeader).setOnClickListener(this)
        showHeaders()
    }

    private fun showHeaders() {
        // Switches between the list and the empty view based on the current size. It leaves the
        // progress bar and the add button untouched.
        if (headers.size > 0) {
            findViewById<RecyclerView>(R.id.rcvHeaderList).visibility = View.VISIBLE
            findViewById<View>(R.id.layoutEmpty).visibility = View.GONE
        } else {
            findViewById<RecyclerView>(R.id.rcvHeaderList).visibility = View.GONE
            findViewById<View>(R.id.layoutEmpty).visibility = View.VISIBLE
        }
    }

    fun removeItemAt(position: Int) {
        // position must be a valid index, or removeAt throws. Afterwards the emptiness check runs
        // again, so removing the last header shows the empty view.
        headers.removeAt(position)
        adapter.notifyDataSetChanged()
        showHeaders()
    }

    fun showLoad() {
        // Leaves only the progress bar visible. INVISIBLE keeps the add button's space, so the
        // layout does not shift, and refreshHeaders shows the button again.
        findViewById<RecyclerView>(R.id.rcvHeaderList).visibility = View.GONE
        findViewById<View>(R.id.layoutEmpty).visibility = View.GONE
        findViewById<ContentLoadingProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvAddInvoiceHeader).visibility = View.INVISIBLE
    }

    fun refreshHeaders(headers: MutableList<InvoiceHeader>) {
        // Replacing the field makes later swipe positions index into the new list. In the empty
        // branch the adapter is not refreshed, and the list is hidden instead.
        this.headers = headers
        if (headers.isEmpty()) {
            findViewById<TextView>(R.id.tvAddInvoiceHeader).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rcvHeaderList).visibility = View.GONE
            findViewById<View>(R.id.layoutEmpty).visibility = View.VISIBLE
            findViewById<ContentLoadingProgressBar>(R.id.progressBar).visibility = View.GONE
        } else {
            adapter.refreshData(headers)
            findViewById<TextView>(R.id.tvAddInvoiceHeader).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rcvHeaderList).visibility = View.VISIBLE
            findViewById<View>(R.id.layoutEmpty).visibility = View.GONE
            findViewById<ContentLoadingProgressBar>(R.id.progressBar).visibility = View.GONE
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivClose -> {
                dismiss()
            }

            R.id.tvAddInvoiceHeader -> {
                // Only reports the request. The dialog stays open, ready for showLoad and
                // refreshHeaders.
                invoiceListener.addInvoiceHeader()
            }
        }
    }
}
