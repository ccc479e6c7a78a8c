/*
 * Binds benefit entities to a RecyclerView: BenefitAdapter fills icon and name and opens the
 * detail page on tap, and Benefit2Adapter reuses that binding with its own layout and adds the
 * description.
 */
package cn.welverex.lzm.member.adapter

import android.content.Context
import android.widget.ImageView

import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.member.R
import cn.welverex.lzm.member.data.bean.BenefitEntity

import coil.api.load

import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

/** My benefits in a row: icon and name; a tap opens the benefit's detail. */
open class BenefitAdapter(context: Context, data: MutableList<BenefitEntity>, layoutId: Int = R.layout.item_benefit_layout) :
        CommonAdapter<BenefitEntity>(context, layoutId, data) {
    override fun convert(holder: ViewHolder, t: BenefitEntity, position: Int) {
        // Coil loads the cover image into the icon in the background.
        holder.getView<ImageView>(R.id.iv).load(t.coverImg)
        holder.setText(R.id.tvName, t.interestName)
        // The listener is set again on each bind, so a recycled row opens the benefit it now
        // shows; the id goes as the benefit_Id extra.
        holder.convertView.setOnClickListener {
            ARouterUtil.navigation(mContext, "/member/BenefitDetailActivity", "benefit_Id", t.interestId)
        }
    }
}

/** A level's benefits in a list: icon, name and description. */
class Benefit2Adapter(context: Context, data: MutableList<BenefitEntity>) : BenefitAdapter(context, data, R.layout.item_benefit2_layout) {
    override fun convert(holder: ViewHolder, t: BenefitEntity, position: Int) {
        // super binds icon, name and tap first, so the second layout must also contain iv and
        // tvName.
        super.convert(holder, t, position)
        holder.setText(R.id.tvDes, t.description)
    }
}
