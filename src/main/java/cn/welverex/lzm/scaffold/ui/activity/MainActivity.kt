/*
 * Decides what the launcher shows. setup either shows the content at once or puts up the splash
 * and posts showMain after SPLASH_TIME. showMain then exits, logs out, goes to login when there is
 * no token, or shows MainFragment and applies a requested tab. onNewIntent swaps in the new intent
 * so that showMain reads its extras.
 */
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
 * The launcher: the splash for three seconds, then the main page with its tab bar, or the login
 * page when no user is signed in. It also takes the logout, exit, showContent and tab position
 * extras.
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
        // Clears the pending splash call, so a direct call is not followed by a second one.
        handler.removeCallbacksAndMessages(null)
        when {
            intent.getBooleanExtra(Const.MAIN_PAGE_EXIT_APP_KEY, false) -> finish()
            intent.getBooleanExtra(Const.MAIN_PAGE_LOGOUT_KEY, false) -> {
                // The token and saved user info are cleared before the login page opens with the
                // logout message.
                ITokenProviderHelper.saveToken(null)
                SpAccessor.put("user_info", null)
                toLogin(getString(R.string.logout_info))
            }
            // The main page is for a signed-in user.
            ITokenProviderHelper.getToken().isEmpty() -> toLogin(null)
            else -> {
                // commitNow attaches the fragment at once, so the invoke below reaches an added
                // fragment; a repeat call keeps the existing one.
                if (!mainFragment.isAdded) {
                    supportFragmentManager.beginTransaction().replace(R.id.flContent, mainFragment).commitNow()
                }
                if (intent.hasExtra(POSITION_KEY)) mainFragment.invoke(intent.getIntExtra(POSITION_KEY, 0), 0)
                // Removed after use so that a later showMain does not reselect the tab; an extra
                // of 2, for example, calls invoke(2, 0) only once.
                intent.removeExtra(POSITION_KEY)
            }
        }
    }

    private fun toLogin(info: String?) {
        ARouterUtil.navigation(this, UserPath.LOGIN, Const.LOGIN_PAGE_LOGOUT_TOAST_INFO_KEY, info)
        // Finishing means back from the login page does not land here.
        finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // During the splash neither condition holds, so the delayed showMain later reads this new
        // intent.
        setIntent(intent)
        if (intent.getBooleanExtra(Const.MAIN_PAGE_SHOW_CONTENT, false) || mainFragment.isAdded) showMain()
    }

    override fun onDestroy() {
        // Stops a pending delayed showMain from running after the activity is gone.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
