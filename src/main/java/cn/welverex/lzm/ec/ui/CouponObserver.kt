/*
 * Handles the result of one coupon claim: only Success marks the coupon as claimed and redraws the
 * list, and every other state is ignored.
 */
package cn.welverex.lzm.ec.ui

import androidx.lifecycle.Observer
import cn.welverex.lzm.common.data.Resource
import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.ec.data.bean.Coupon
import com.zhy.adapter.recyclerview.CommonAdapter

/**
 *  注释：领取优惠券监听监听
 */
internal class GetCouponObserver(val coupon: Coupon, private val adapter: CommonAdapter<Coupon>?) : Observer<Resource<Map<String, Any>>> {
    override fun onChanged(resource: Resource<Map<String, Any>>) {
        when (resource.state) {
            ResourceState.Success -> {//优惠券领取成功
                // Setting isGet to 1 makes ShopCouponAdapter draw this row as already claimed on
                // its next bind.
                coupon.isGet = 1
                adapter?.notifyDataSetChanged()
            }
            else -> {
            }
        }
    }
}
