/*
 * Sends a tap on a home-page banner to RouterJumpUtil.onBannerJump, using the context given at
 * construction.
 */
package cn.welverex.lzm.scaffold.config

import android.content.Context

import cn.welverex.lzm.common.adapter.CommonBannerAdapter
import cn.welverex.lzm.common.data.bean.BannerInfoEntity
import cn.welverex.lzm.connector.route.RouterJumpUtil

import com.youth.banner.listener.OnBannerListener

/**
 * A tap on a home-page banner opens what that banner points at.
 */
class IndexBannerListener(
    private val adapter: CommonBannerAdapter,
    private val context: Context
) : OnBannerListener<BannerInfoEntity> {
    /**
     * The jump target is the adapter's item at the tapped position.
     */
    override fun OnBannerClick(data: BannerInfoEntity?, position: Int) {
        RouterJumpUtil.onBannerJump(context, adapter.getData(position))
    }
}
