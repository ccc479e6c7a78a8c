package cn.welverex.lzm.scaffold.ui.activity

import android.content.Intent
import android.os.Handler
import android.os.Looper

import cn.welverex.lzm.common.connector.ITokenProviderHelper
import cn.welverex.lzm.common.const_.Const
import cn.welverex.lzm.common.data.SpAccessor
import cn.welverex.lzm.common.route.ScaffoldPath
import cn.welverex.lzm.common.route.UserPath
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.scaffold.R
import cn.welverex.lzm.scaffold.ui.fragment.MainFragment
import cn.welverex.lzm.scaffold.ui.fragment.SplashFragment

import com.alibaba.android.arouter.facade.annotation.Route

/**
 * The launcher: the splash for three seconds, then the main page with its tab bar.
 */
@Route(path = ScaffoldPath.MAIN_PAGE)
class MainActivity : BaseActivity() {
    companion object {
        const val SPLASH_TIME = 3000L
        const val POSITION_KEY = "main_activity_position"
    }

    private val handler = Handler(Looper.getMainLooper())
    private val mainFragment = MainFragment()

    override fun setup() {
        setContentView(R.layout.activity_main)
        if (intent.getBooleanExtra(Const.MAIN_PAGE_SHOW_CONTENT, false)) {
            showMain()
        } else {
            supportFragmentManager.beginTransaction().replace(R.id.flContent, SplashFragment()).commit()
            handler.postDelayed({ showMain() }, SPLASH_TIME)
        }
    }

    private fun showMain() {
        handler.removeCallbacksAndMessages(null)
        if (!mainFragment.isAdded) {
            supportFragmentManager.beginTransaction().replace(R.id.flContent, mainFragment).commitNow()
        }
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        if (intent.getBooleanExtra(Const.MAIN_PAGE_SHOW_CONTENT, false) || mainFragment.isAdded) showMain()
    }

    private fun handleIntent(intent: Intent) {
        when {
            intent.getBooleanExtra(Const.MAIN_PAGE_EXIT_APP_KEY, false) -> finish()
            intent.getBooleanExtra(Const.MAIN_PAGE_LOGOUT_KEY, false) -> {
                ITokenProviderHelper.saveToken(null)
                SpAccessor.put("user_info", null)
                ARouterUtil.navigation(this, UserPath.LOGIN, Const.LOGIN_PAGE_LOGOUT_TOAST_INFO_KEY, "已退出登录")
            }
            intent.hasExtra(POSITION_KEY) -> mainFragment.invoke(intent.getIntExtra(POSITION_KEY, 0), 0)
        }
        intent.removeExtra(Const.MAIN_PAGE_LOGOUT_KEY)
        intent.removeExtra(POSITION_KEY)
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
