/*
 * Shows parking payment history records in a RecyclerView, one row per record, and reports taps on
 * a row to the listener passed in at construction. setData replaces the whole list, and the
 * adapter then redraws every row. Each holder looks up its views once when it is created. bind
 * stores the current record and position so that the click handler set up in init can pass them
 * back. The record's type picks one of two row styles: type 1 shows parking start, duration and
 * fee in yuan, and type 2 shows monthly card start, expiry and the number of months.
 */
package cn.welverex.lzm.parking.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.welverex.lzm.common.util.PriceUtil
import cn.welverex.lzm.common.util.StringUtil
import cn.welverex.lzm.common.util.ViewUtil
import cn.welverex.lzm.parking.R
import cn.welverex.lzm.parking.bean.ParkingPayHistory

/**
 * data changes only through setData, and every holder the adapter creates shares the same
 * listener.
 */
class PayDetailHisAdapter(private var data: List<ParkingPayHistory>, private val itemClickListener: OnItemClickListener) : RecyclerView.Adapter<PayDetailHisAdapter.HisAdapterViewHolder>() {

    /**
     * Receives the bound position and record of the row that was tapped.
     */
    interface OnItemClickListener {
        fun onClick(position: Int, history: ParkingPayHistory)
    }

    /**
     * Swaps the whole list and tells the RecyclerView to rebind every row, because no item-level
     * change is worked out.
     */
    fun setData(data: List<ParkingPayHistory>) {
        this.data = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HisAdapterViewHolder {
        // The parent supplies layout params, but attachToRoot is false because the RecyclerView
        // adds the view itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_detail_his, parent, false)
        return HisAdapterViewHolder(view, itemClickListener)
    }

    override fun onBindViewHolder(holder: HisAdapterViewHolder, position: Int) {
        // position indexes data directly, so it must be below getItemCount.
        holder.bind(data[position], position)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    class HisAdapterViewHolder(itemView: View, private val itemClickListener: OnItemClickListener) : RecyclerView.ViewHolder(itemView) {
        /**
         * history stays null until the first bind, and the click handler ignores any tap before
         * then.
         */
        private var history: ParkingPayHistory? = null
        private var index: Int = 0
        lateinit var tvPayType: TextView //缴费类型 停车缴费记录/月卡充值记录
        lateinit var tvPlateLabel: TextView //lable 车牌
        lateinit var tvParkingStartLabel: TextView //lable 停车开始时间 / 开始时间
        lateinit var tvParkingTimeLabel: TextView //lable 停车时长 / 到期时间
        lateinit var tvPayLabel: TextView //lable 停车费用 / 充值数量
        lateinit var tvPlate: TextView //车牌号
        lateinit var tvParkingStart: TextView //停车开始
        lateinit var tvParkingTime: TextView //停车时长 / 月卡到期时间
        lateinit var tvPay: TextView //停车缴费 / 月卡缴费金额
        lateinit var tvProduceTime: TextView //出场时间
        lateinit var ivCar: ImageView //本身小图

        init {
            tvPayType = itemView.findViewById(R.id.tvPayType)
            tvPlateLabel = itemView.findViewById(R.id.tv_plate_label)
            tvParkingStartLabel = itemView.findViewById(R.id.tv_parking_start_time_label)
            tvParkingTimeLabel = itemView.findViewById(R.id.tv_parking_time_label)
            tvPayLabel = itemView.findViewById(R.id.tvPayAmountLabel)
            tvPlate = itemView.findViewById(R.id.tv_plate)
            tvParkingStart = itemView.findViewById(R.id.tvParkingStartTime)
            tvParkingTime = itemView.findViewById(R.id.tv_parking_time)
            tvPay = itemView.findViewById(R.id.tvPayAmount)
            tvProduceTime = itemView.findViewById(R.id.tv_produce_time)
            ivCar = itemView.findViewById(R.id.iv_car)

            // The listener is set once per holder, not on each bind, so it reads history and index
            // when the tap happens and reports whichever row the holder last showed.
            itemView.setOnClickListener {
                if (history == null) {
                    return@setOnClickListener
                }
                itemClickListener.onClick(index, history!!)
            }
        }

         fun bind(history: ParkingPayHistory, index: Int) {
             // Stored for the click handler; it is the position at bind time and is not updated
             // unless the row is bound again.
             this.index = index
            this.history = history
            tvPlate.text = history.carPlate //车牌号
            tvPlateLabel.text = "车牌:"
            // Every row sets its time, so a recycled row shows no other row's.
            ViewUtil.setTextDate(tvProduceTime, history.produceTime)
            // Only types 1 and 2 set the type-specific views. For example, a type-2 record with
            // monthNum 3 shows "3个月" under the "充值数量:" label.
            when (history.type) {
                1 -> {//临时车 pay
                    tvPayType.text = "临时车缴费"
                    tvParkingStartLabel.text = "停车时间:"
                    tvParkingTimeLabel.text = "停车时长:"
                    tvPayLabel.text = "停车费用:"
                    tvPay.text = "${PriceUtil.toYuan(history.payAmount)}元" //停车缴费
                    ViewUtil.setTextDate(tvParkingStart, history.startTime) //停车开始时间date类型
                    // The duration comes from StringUtil.formatDate as a string, while the start
                    // time goes through ViewUtil.setTextDate.
                    ViewUtil.setTextView(tvParkingTime, StringUtil.formatDate(history.parkingTime))//停车时长
                    ivCar.setImageResource(R.mipmap.parking_temp_pay_history)
                }
                2 -> {//月卡
                    tvPayType.text = "月卡充值"
                    tvParkingStartLabel.text = "开始时间:"
                    tvParkingTimeLabel.text = "到期时间:"
                    tvPayLabel.text = "充值数量:"
                    tvPay.text = "${history.monthNum}个月" //缴费金额指月数
                    ViewUtil.setTextDate(tvParkingStart, history.startTime)//月卡开始时间  月卡：2 临时车：1
                    // For monthly cards the same tvParkingTime view holds the expiry date, with
                    // the label changed above.
                    ViewUtil.setTextDate(tvParkingTime, history.endTime) // 到期时间
                    ivCar.setImageResource(R.mipmap.parking_vip_pay_history)
                }
            }
        }
    }


}
