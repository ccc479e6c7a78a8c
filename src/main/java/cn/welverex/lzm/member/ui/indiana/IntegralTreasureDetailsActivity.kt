/*
 * Shows one treasure round, fetched by the goodsId extra each time the activity resumes, and opens
 * the betting page from the bet button once a round has loaded. bind fills the header views and
 * sets the button by the round's status. It also keeps the description fragment, which is created
 * on the first successful load and updated in place on later ones. round holds the last bound
 * data, and it is what the bet button passes on.
 */
package cn.welverex.lzm.member.ui.indiana

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.route.MemberPath
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.util.initTitleBar
import cn.welverex.lzm.member.R
import cn.welverex.lzm.member.data.bean.TreasureGoodsDetailsBean
import cn.welverex.lzm.member.ui.fragment.TreasureGoodsDetailsFragment
import cn.welverex.lzm.member.ui.vm.MemberVm

import coil.api.load

import com.alibaba.android.arouter.facade.annotation.Route
import com.qmuiteam.qmui.widget.QMUITopBarLayout

/** A treasure round: cover, price per bet, bets so far, its description and images; bet on it while it runs. */
@Route(path = MemberPath.MEMBER_INTEGRAL_TREASURE_DETAILS)
class IntegralTreasureDetailsActivity : BaseActivity() {
    private lateinit var memberVm: MemberVm
    private var round: TreasureGoodsDetailsBean? = null
    private var detailsFragment: TreasureGoodsDetailsFragment? = null

    override fun setup() {
        setContentView(R.layout.member_activity_treasure_details)
        initTitleBar(findViewById<QMUITopBarLayout>(R.id.toolBar), R.string.member_treasure_details)
        memberVm = ViewModelProvider(this).get(MemberVm::class.java)
        findViewById<TextView>(R.id.tvBet).setOnClickListener {
            // Does nothing until a load has succeeded, since round stays null until then.
            round?.let { IntegralTreasureBettingActivity.lunch(this, it, 1) }
        }
    }

    override fun onResume() {
        super.onResume()
        // Loading here rather than in setup refreshes the counts when the user comes back, for
        // example from the betting page; a missing extra asks for goodsId 0.
        memberVm.loadTreasureDetail(intent.getIntExtra("goodsId", 0)).observe(this, Observer {
            // Error results are ignored, so the last bound round stays on screen.
            if (it.state == ResourceState.Success && it.data != null) bind(it.data!!)
        })
    }

    private fun bind(data: TreasureGoodsDetailsBean) {
        round = data
        findViewById<ImageView>(R.id.ivGoods).load(data.coverImg?.split(",")?.firstOrNull())
        findViewById<TextView>(R.id.tvGoodsName).text = data.goodsName
        findViewById<TextView>(R.id.tvUnitPoint).text = "${data.unitPoint ?: 0}积分/注 · 已参与 ${data.totalBetNum ?: 0} 注"
        findViewById<TextView>(R.id.tvBet).apply {
            // Only status 2 can be bet on. Status 1 shows a coming-soon label, and any other
            // status shows a drawn label that says whether the user won.
            isEnabled = data.status == 2
            text = when (data.status) {
                1 -> "即将开始"
                2 -> "立即参与"
                else -> if (data.isAward == true) "已中奖" else "已开奖"
            }
            visibility = View.VISIBLE
        }
        val fragment = detailsFragment
        if (fragment == null) {
            detailsFragment = TreasureGoodsDetailsFragment(data.description, data.detailImg ?: "").also {
                supportFragmentManager.beginTransaction().replace(R.id.flContent, it).commit()
            }
        } else {
            fragment.setData(data.description, data.detailImg ?: "")
        }
    }
}
