/*
 * ListView adapter that shows the order lines of a checkout or balance list, one row per
 * OrderDetail, using the layout ec_item_balance. getView reuses recycled rows through a ViewHolder
 * stored in the view's tag, fills the name, spec, quantity and both prices, and starts a Coil
 * image load for the cover. The list can be set in the constructor or replaced later by setData,
 * which also refreshes the ListView. One flag given at construction turns row clicks on or off for
 * every row.
 */
package cn.welverex.lzm.ec.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import cn.welverex.lzm.common.util.setTextPrice
import cn.welverex.lzm.ec.R
import cn.welverex.lzm.ec.data.bean.OrderDetail

import coil.Coil
import coil.request.LoadRequestBuilder

class BalanceAdapter : BaseAdapter {

    /**
     * Only the reference is held; getCount and getView read from it each time, so a caller that
     * changes the list must still call setData or notifyDataSetChanged.
     */
    private var details: List<OrderDetail>
    private var inflater: LayoutInflater
    private var context: Context
    private var enableItemClick: Boolean = true

    /**
     * Replaces the whole list and tells the ListView to rebuild its visible rows.
     */
    fun setData(details: List<OrderDetail>) {
        this.details = details
        notifyDataSetChanged()
    }

    constructor(context: Context, details: List<OrderDetail>, enableItemClick: Boolean) {
        this.context = context
        this.details = details
        this.inflater = LayoutInflater.from(context)
        this.enableItemClick = enableItemClick
    }

    /**
     * Starts with an empty list, so getCount is 0 until setData is called.
     */
    constructor(context: Context, enableItemClick: Boolean) {
        this.context = context
        this.details = mutableListOf()
        this.inflater = LayoutInflater.from(context)
        this.enableItemClick = enableItemClick
    }

    /**
     * The same value is returned for every position, so passing false makes all rows unclickable
     * and not selectable.
     */
    override fun isEnabled(position: Int): Boolean {
        return enableItemClick
    }

    override fun getCount(): Int {
        return details.size
    }

    override fun getItem(i: Int): Any {
        return details[i]
    }

    /**
     * The row position is used as the id, so ids are not stable after setData changes the list.
     */
    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    @SuppressLint("SetTextI18n")
    override fun getView(i: Int, containerView: View?, viewGroup: ViewGroup): View {
        var view: View? = containerView
        val holder: ViewHolder
        // A null containerView means no recycled row is available, so a new one is inflated and
        // its views are looked up once and kept in the holder.
        if (view == null) {
            view = inflater.inflate(R.layout.ec_item_balance, viewGroup, false)
            holder = ViewHolder()
            holder.tvName = view.findViewById(R.id.tv_goods_name)
            holder.tvNum = view.findViewById(R.id.tv_num)
            holder.tvDes = view.findViewById(R.id.tv_goods_des)
            holder.tvPrice = view.findViewById(R.id.tv_price)
            holder.tvOriginPrice = view.findViewById(R.id.tv_origin_price)
            holder.ivImge = view.findViewById(R.id.tv_goods_img)
            view!!.tag = holder
        } else {
            holder = view.tag as ViewHolder
        }

        val detail = details[i]

        holder.tvName!!.text = detail.goodsName
        holder.tvDes!!.text = detail.goodsSpecsDesc
        // Shows the quantity with a leading x, so goodsNum 3 is displayed as "x3".
        holder.tvNum!!.text = "x" + detail.goodsNum
        holder.tvPrice!!.setTextPrice(detail.discountPrice, true)
        // OR-ing the flag keeps the existing paint flags and adds strike-through; doing it again
        // on a recycled row changes nothing.
        holder.tvOriginPrice!!.paint.flags = holder.tvOriginPrice!!.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG  // 动态设置中划线
        holder.tvOriginPrice!!.setTextPrice(detail.salePrice, true)
        val ivImge = holder.ivImge!!
        val imageContext = ivImge.context
        // A new load is started on every bind, so a recycled row gets the cover of its current
        // item.
        Coil.imageLoader(imageContext).execute(
            LoadRequestBuilder(imageContext).data(detail.coverImg).target(ivImge).build()
        )

        return view
    }

    class ViewHolder {
        var tvName: TextView? = null
        var tvOriginPrice: TextView? = null
        var tvPrice: TextView? = null
        var tvNum: TextView? = null
        var tvDes: TextView? = null
        var ivImge: ImageView? = null
    }


}
