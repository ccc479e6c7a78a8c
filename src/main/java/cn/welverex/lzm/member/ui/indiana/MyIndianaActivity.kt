/*
 * Hosts an IndianaListFragment in MINE mode under a titled top bar, so the page lists only the
 * rounds the user has bet on; lunch opens it through the router path this class is registered
 * under.
 */
package cn.welverex.lzm.member.ui.indiana

import android.content.Context

import cn.welverex.lzm.common.route.MemberPath
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.common.util.initTitleBar
import cn.welverex.lzm.member.R

import com.alibaba.android.arouter.facade.annotation.Route
import com.qmuiteam.qmui.widget.QMUITopBarLayout

/** 我的夺宝: the rounds the user has bet on. */
@Route(path = MemberPath.MEMBER_MY_INDIANA)
class MyIndianaActivity : BaseActivity() {
    companion object {
        fun lunch(context: Context) = ARouterUtil.navigation(context, MemberPath.MEMBER_MY_INDIANA)
    }

    override fun setup() {
        setContentView(R.layout.member_activity_fragment_host)
        initTitleBar(findViewById<QMUITopBarLayout>(R.id.toolBar), R.string.member_my_indiana)
        // Puts the list into flContent of the shared fragment-host layout.
        supportFragmentManager.beginTransaction().replace(R.id.flContent, IndianaListFragment.newInstance(IndianaListFragment.MINE)).commit()
    }
}
