/*
 * Lists up to 50 treasure rounds in a RecyclerView: either the rounds of one status or, for status
 * MINE, the rounds the user has bet on. The adapter and the ViewModel observer share the rounds
 * list. Each finished load clears and refills that list, tells the adapter, and shows or hides the
 * empty text. Tapping a row opens the round's detail page by router path, passing its goodsId.
 */
package cn.welverex.lzm.member.ui.indiana

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.ui.fragment.BaseFragment
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.member.R
import cn.welverex.lzm.member.data.bean.TreasureGoodsDetailsBean
import cn.welverex.lzm.member.ui.vm.MemberVm

import coil.api.load

import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

/** Treasure rounds of one status (1 not started, 2 running, 3 drawn), or the user's own (0). */
class IndianaListFragment : BaseFragment() {
    companion object {
        const val STATUS = "status"
        const val MINE = 0

        /**
         * Stores the status in the arguments so it survives recreation; setup reads it back from
         * there.
         */
        fun newInstance(status: Int) = IndianaListFragment().apply { arguments = Bundle().apply { putInt(STATUS, status) } }
    }

    private val rounds = mutableListOf<TreasureGoodsDetailsBean>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.member_fragment_indiana_list, container, false)

    override fun setup() {
        // With no arguments the list falls back to MINE, and a missing key would also read as 0,
        // which is MINE.
        val status = arguments?.getInt(STATUS) ?: MINE
        val rcv = requireView().findViewById<RecyclerView>(R.id.rcv)
        val tvEmpty = requireView().findViewById<TextView>(R.id.tvEmpty)
        rcv.layoutManager = LinearLayoutManager(context)
        rcv.adapter = object : CommonAdapter<TreasureGoodsDetailsBean>(requireContext(), R.layout.item_indiana_layout, rounds) {
            override fun convert(holder: ViewHolder, t: TreasureGoodsDetailsBean, position: Int) {
                // coverImg may hold several comma-separated URLs; only the first is shown.
                holder.getView<ImageView>(R.id.iv).load(t.coverImg?.split(",")?.firstOrNull())
                // MINE rows show the user's own bet count and other statuses show everyone's total
                // bets; a missing count reads as 0.
                holder.setText(R.id.tvName, t.goodsName)
                        .setText(R.id.tvUnitPoint, "${t.unitPoint ?: 0}积分/注")
                        .setText(R.id.tvBetNum, if (status == MINE) "我已投 ${t.betNum ?: 0} 注" else "已参与 ${t.totalBetNum ?: 0} 注")
                holder.convertView.setOnClickListener {
                    ARouterUtil.navigation(context, "/member/IntegralTreasureDetailsActivity", "goodsId", t.goodsId ?: 0)
                }
            }
        }
        val vm = ViewModelProvider(this).get(MemberVm::class.java)
        val data = if (status == MINE) vm.loadMyTreasureGoods(1, 50) else vm.loadTreasureGoods(status, 1, 50)
        data.observe(viewLifecycleOwner, Observer {
            // Loading states are skipped, while success and error both rebuild the list, so an
            // error without data empties it and shows tvEmpty.
            if (it.state == ResourceState.Loading) return@Observer
            rounds.clear()
            it.data?.list?.let { list -> rounds.addAll(list) }
            rcv.adapter?.notifyDataSetChanged()
            tvEmpty.visibility = if (rounds.isEmpty()) View.VISIBLE else View.GONE
        })
    }
}
