/*
 * Shows the member level cards, marking each whose minimum growth value the current experience
 * reaches.
 */
package cn.welverex.lzm.member.adapter

import android.content.Context

import cn.welverex.lzm.member.R
import cn.welverex.lzm.member.data.bean.VipBenefitInfoEntity

import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

/** The level cards: name and the growth value it starts at, or reached. */
class VipBenefitAdapter(context: Context, data: MutableList<VipBenefitInfoEntity>) :
        CommonAdapter<VipBenefitInfoEntity>(context, R.layout.item_vip_level_card, data) {
    private var experience = 0

    /**
     * Takes effect on the next bind; the list must be refreshed to redraw the cards.
     */
    fun setCurrentExperience(experience: Int) {
        this.experience = experience
    }

    override fun convert(holder: ViewHolder, t: VipBenefitInfoEntity, position: Int) {
        // Falls back to the level code when the level has no name.
        holder.setText(R.id.tvLevel, t.memberLevelName ?: t.membershipLevel)
        // With experience 1200, a level with integralMin 1000 shows 已达成 and one with 2000 shows
        // 成长值 2000.
        holder.setText(R.id.tvLevelMin, if (experience >= t.integralMin) "已达成" else "成长值 ${t.integralMin}")
    }
}
