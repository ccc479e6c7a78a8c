/*
 * Holds a list of points goods for a RecyclerView and rebinds each item when its exchange opens.
 * addData and refreshData cancel the running timer job, record the positions of goods whose
 * exchangeStartTime is still ahead, update dataList and notify. They then call timeUp to start a
 * new job. That job waits out each pending delay and calls notifyItemChanged on the main thread,
 * so bind recomputes the state for that item. A row click logs events and opens the goods detail
 * route.
 */
package cn.welverex.lzm.member.adapter

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.connector.util.EventCollectUtil
import cn.welverex.lzm.member.R
import cn.welverex.lzm.member.data.bean.IntegralGoodsEntity
import cn.welverex.lzm.member.data.bean.IntegralGoodsFromEnum
import cn.welverex.lzm.member.data.bean.getCurrentServiceTime
import coil.api.load
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class IntegralGoodsAdapter(
    private val context: Context,
    private val from: IntegralGoodsFromEnum = IntegralGoodsFromEnum.other
) : RecyclerView.Adapter<IntegralGoodsAdapter.IntegralGoodsViewHolder>() {
    /**
     * getDataList returns this same list, not a copy.
     */
    private val dataList: MutableList<IntegralGoodsEntity> = mutableListOf()

    /**
     * This is the single timer coroutine. Cancelling it also cancels the per-item child coroutines
     * launched inside it.
     */
    private var job: Job? = null

    /**
     * Holds pairs of adapter position and goods that are waiting for their exchange to start. Only
     * refreshData removes entries, so items that have already fired are scheduled again by the
     * next timeUp with a non-positive delay.
     */
    private val timeUpList = mutableListOf<Pair<Int, IntegralGoodsEntity>>()

    fun getDataList(): List<IntegralGoodsEntity> {
        return dataList
    }

    fun addData(list: MutableList<IntegralGoodsEntity>) {
        // Example: with 10 items already shown and 5 added, a pending goods at index 2 of the new
        // list is recorded as position 12, and positions 10 to 14 are notified.
        val old = dataList.size
        // The old job is cancelled first so that earlier and new pending items run together under
        // one new job.
        destroy()
        addTimeUpList(list, old)
        dataList.addAll(list)

        notifyItemRangeInserted(old, list.size)
        timeUp()
    }

    fun refreshData(list: MutableList<IntegralGoodsEntity>) {
        destroy()
        timeUpList.clear()
        addTimeUpList(list, 0)
        dataList.clear()
        dataList.addAll(list)

        notifyDataSetChanged()
        timeUp()
    }

    // Remembers the adapter positions of goods whose exchange has not started yet
    private fun addTimeUpList(list: MutableList<IntegralGoodsEntity>, start: Int) {
        list.forEachIndexed { index, goods ->
            val delay: Long = goods.exchangeStartTime - getCurrentServiceTime(goods)
            // A delay of zero or less means the exchange has already opened, so the item is not
            // tracked.
            if (delay > 0) {
                timeUpList.add(Pair(start + index, goods))
            }
        }
    }


    fun destroy() {
        try {
            job?.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    // Rebinds each pending goods item once its exchange start time is reached
    fun timeUp() {
        try {
            job?.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (timeUpList.isEmpty()) return

        // The coroutine iterates a snapshot, so later changes to timeUpList on the caller's thread
        // do not touch the list it reads.
        val pending = timeUpList.toList()
        job = GlobalScope.launch {
            pending.forEach {
                val goods = it.second
                val pos = it.first

                // The delay is measured when the job starts, not when the item was recorded. delay
                // returns at once for a value of zero or less.
                val delay: Long = goods.exchangeStartTime - getCurrentServiceTime(goods)
                launch {
                    delay(delay)
                    withContext(Dispatchers.Main) {
                        // The notification is posted on the main thread, and the rebind reruns the
                        // start time check in bind.
                        notifyItemChanged(pos)
                    }
                }
            }
        }
    }

    class IntegralGoodsViewHolder(
        context: Context,
        itemView: View, from: IntegralGoodsFromEnum
    ) :
        RecyclerView.ViewHolder(itemView) {

        private val ivGoods by lazy {
            itemView.findViewById<ImageView>(R.id.ivGoods)
        }
        private val tvGoodsName by lazy {
            itemView.findViewById<TextView>(R.id.tvGoodsName)
        }
        private val tvIntegral by lazy {
            itemView.findViewById<TextView>(R.id.tvIntegral)
        }
        private val groupBegin by lazy {
            itemView.findViewById<Group>(R.id.groupBegin)
        }
        private val tvNotStock by lazy {
            itemView.findViewById<TextView>(R.id.tvNotStock)
        }

        private var entity: IntegralGoodsEntity? = null
        /**
         * Stays -1 until the first bind, and the click listener ignores clicks while it is
         * negative.
         */
        private var pos: Int = -1

        fun bind(t: IntegralGoodsEntity, position: Int) {
            this.entity = t
            this.pos = position
            ivGoods.load(t.coverImg) {
                placeholder(R.mipmap.placeholder_empty_product)
            }
            tvGoodsName.text = t.goodsName

            // Example: a pointsPrice of 500 gives "500积分". The span from index 3 to 5 sets only
            // the two-character suffix to 10dp.
            val str = SpannableString("${t.pointsPrice}积分")
            str.setSpan(
                AbsoluteSizeSpan(QMUIDisplayHelper.dpToPx(10)),
                str.length - 2,
                str.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tvIntegral.text = str


            val current: Long = getCurrentServiceTime(t)
            // Before the start time only groupBegin is shown. After it, the out-of-stock text is
            // shown when stock is zero or less: a stock of 0 shows it and a stock of 3 hides it.
            if (current < t.exchangeStartTime) {
                groupBegin.visibility = View.VISIBLE
                tvNotStock.visibility = View.GONE
            } else {
                groupBegin.visibility = View.GONE
                tvNotStock.visibility = if (t.stock > 0) View.GONE else View.VISIBLE
            }
        }

        /**
         * One listener per holder reads entity and pos at click time, so it acts on whatever item
         * was bound last.
         */
        init {
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (this@IntegralGoodsViewHolder.pos < 0) {
                        return
                    }
                    entity?.let {
                        // The position event is sent only when the source is recommend and the
                        // position is 0 through 3.
                        if (from == IntegralGoodsFromEnum.recommend && pos in 0..3) {
                            EventCollectUtil.onEventValue(
                                context,
                                "points_store_recommend_position",
                                pos
                            )
                        }


                        EventCollectUtil.onEventValueFrom(
                            context,
                            "points_goods_detail",
                            it.goodsId,
                            from.name
                        )
                        // The detail route receives the goods id under goods_Id and the name of
                        // the source enum under goods_from.
                        ARouterUtil.getARouter()
                            .build("/member/IntegralGoodsDetailActivity")
                            .withInt("goods_Id", it.goodsId)
                            .withString("goods_from", from.name)
                            .navigation(context)

                    }
                }
            })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IntegralGoodsViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_integral_goods_layout, parent, false)
        return IntegralGoodsViewHolder(context, view, from)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: IntegralGoodsViewHolder, position: Int) {
        holder.bind(dataList[position], position)
    }


}
