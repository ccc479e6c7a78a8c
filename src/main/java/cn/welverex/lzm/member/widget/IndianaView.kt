/*
 * Shows a banner for the first running treasure round (status 2, page 1, size 1) and opens the
 * treasure index on tap. It starts hidden and appears only after a successful load returns a
 * round. The active flag lets pause and destroy stop it from reacting to later results, and resume
 * reloads with a new observation.
 */
package cn.welverex.lzm.member.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.member.ui.vm.MemberVm

/**
 * The mall's points-treasure entry: the round now running and how many take part; a tap opens the
 * treasure page. Hidden while no round runs.
 */
class IndianaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
    private var active = false

    init {
        visibility = View.GONE
        setOnClickListener { ARouterUtil.navigation(context, "/member/IndianaIndexActivity") }
    }

    fun initData(activity: Activity, memberVm: MemberVm) {
        active = true
        // activity must be a LifecycleOwner, or this cast throws.
        memberVm.loadTreasureGoods(2, 1, 1).observe(activity as LifecycleOwner, Observer {
            if (it.state != ResourceState.Success || !active) return@Observer
            val round = it.data?.list?.firstOrNull()
            visibility = if (round == null) View.GONE else View.VISIBLE
            if (round != null) text = "积分夺宝进行中：${round.goodsName}（已参与 ${round.totalBetNum ?: 0} 注）"
        })
    }

    fun resume(activity: Activity, memberVm: MemberVm) = initData(activity, memberVm)

    fun pause() {
        active = false
    }

    fun destroy() {
        active = false
    }
}
