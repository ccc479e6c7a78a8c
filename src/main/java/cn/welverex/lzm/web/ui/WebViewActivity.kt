/*
 * Hosts a WebViewFragment opened by route and sets it up either from a banner passed in the intent
 * or from a WebParam extra. With neither, it uses a default WebParam. Back presses and EventBus
 * back events decide whether the activity closes.
 */
package cn.welverex.lzm.web.ui

import com.alibaba.android.arouter.facade.annotation.Route

import android.content.Intent

import cn.welverex.lzm.common.data.bean.BannerInfoEntity
import cn.welverex.lzm.common.data.bean.WebParam
import cn.welverex.lzm.common.event.WebFragmentBackEvent
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.web.R
import cn.welverex.lzm.web.fragment.WebViewFragment

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/web/WebViewActivity")
class WebViewActivity : BaseActivity() {
    private var bannerInfo: BannerInfoEntity? = null
    private var fragment: WebViewFragment? = null
    private lateinit var webParam:WebParam


    override fun setup() {
        setContentView(R.layout.web_activity_web_view)

        val banner = intent?.getParcelableExtra<BannerInfoEntity>("bannerInfo") as? BannerInfoEntity
        bannerInfo = banner

        // 如果传来的是banner，就根据banner结构创建
        webParam = if (banner != null) {
            // A banner always yields a reloadable, cached page with a title bar, and it takes its
            // title, URL and share type from the banner.
            webParam = WebParam()
            webParam.canReload = true
            webParam.cache = true
            webParam.showTitleBar = true
            webParam.title = banner.title
            webParam.url = banner.infoUrl
            // 分享类型
            webParam.shareType = banner.shareType
            webParam
        } else intent?.getSerializableExtra("web_param") as? WebParam ?: WebParam()


        // The fragment is kept in a field so that back handling and activity results can reach it.
        supportFragmentManager.beginTransaction().apply {
            fragment = WebViewFragment.newInstance(webParam)
            replace(R.id.fl_browser_container, fragment!!)
            commit()
        }
    }


    /** A scan the page asked for was started from this activity: its result goes to the page. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        fragment?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The activity only closes when there is no fragment or the fragment reports it cannot go
     * back. A null fragment makes the comparison false.
     */
    override fun onBackPressed() {
        // 可以直接回退，就回退上一页
        if (fragment?.canGoBack() == true) {
        } else {
            super.onBackPressed()
        }
    }

    /**
     * directFinish closes the activity at once; otherwise the event follows the same rule as the
     * back key.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBackEvent(event: WebFragmentBackEvent) {
        if (event.directFinish) finish()
        else onBackPressed()
    }

    override fun useEvent(): Boolean {
        return true
    }
}
