/*
 * Runs the home screen as a bottom tab bar above a swipe-locked pager, where each tab's page id
 * picks its page. setup fills fragmentMap with a page for each of the ids 1001 to 1005, wires both
 * adapters, then observes the tab list from MainVm. A successful result refills tabinfos and
 * rebuilds fragments in the same order, so tab index i always shows pager page i. The same
 * tabinfos and fragments lists given to the adapters are changed in place and followed by notify
 * calls. EventBus handlers update the dots and counts on the tabs with page ids 1003 and 1004.
 */
package cn.welverex.lzm.scaffold.ui.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager

import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.data.bean.WebParam
import cn.welverex.lzm.common.ui.fragment.BaseFragment
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.connector.HostHelper
import cn.welverex.lzm.connector.event.BaseEvent
import cn.welverex.lzm.connector.feat.FeatureConfigService
import cn.welverex.lzm.connector.push.PushServiceHelper
import cn.welverex.lzm.connector.push.entity.DotChangedEvt
import cn.welverex.lzm.scaffold.R
import cn.welverex.lzm.scaffold.adapter.TabbarAdapter
import cn.welverex.lzm.scaffold.data.bean.TabItemInfo
import cn.welverex.lzm.scaffold.data.bean.TitleColor
import cn.welverex.lzm.scaffold.ui.vm.MainVm

import kotlinx.android.synthetic.main.fragment_main.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainFragment : BaseFragment(R.layout.fragment_main), ((Int, Int) -> Unit) {

    /**
     * Resolved through the router, so it is null when nothing is registered for HostHelper.
     */
    private val hostHelper: HostHelper? by lazy {
        ARouterUtil.getARouter().navigation(HostHelper::class.java)
    }

    /**
     * Initialised during construction, so the lazy hostHelper is resolved at that point; with no
     * HostHelper the path falls back to "/scaffold/update".
     */
    private val userCenterRouterPath = hostHelper?.userCenterRouterPath() ?: "/scaffold/update"

    private lateinit var mainVm: MainVm

    //根据pageId储存对应的tabbar标签fragment
    private val fragmentMap: HashMap<Int, Fragment?> = HashMap()
    private lateinit var tabAdapter: TabbarAdapter
    /**
     * Tab items in display order; the same instance is handed to TabbarAdapter and only changed in
     * place.
     */
    private val tabinfos = ArrayList<TabItemInfo>()
    private val fragments = ArrayList<Fragment>()
    private lateinit var fragmentAdapter: PagerFragmentAdapter


    override fun setup() {
        mainVm = ViewModelProviders.of(this).get(MainVm::class.java)


        // This fragment is passed as the (position, pageId) click callback, which arrives in
        // invoke.
        tabAdapter = TabbarAdapter(context!!, tabinfos, TitleColor(),this)

        fragmentMap[1001] = IndexFragment()
        fragmentMap[1002] = ARouterUtil
            .navigation("/ec/index", requireActivity()) {
                return@navigation withInt("mall_type", 2)
            } as Fragment?
        fragmentMap[1003] = ARouterUtil
            .navigation("/discovery/DiscoveryFragment", requireActivity()) {
                // `as?` turns a non-Fragment result into null, which initFragments replaces with
                // the fallback page; the other router entries use `as Fragment?`, which throws
                // ClassCastException on a non-Fragment result.
                return@navigation withString("url", null)
            } as? androidx.fragment.app.Fragment
        fragmentMap[1004] = ARouterUtil.navigation(userCenterRouterPath) as Fragment?
        fragmentMap[1005] = ARouterUtil.navigation("/web/WebViewFragment", requireActivity()) {
            return@navigation withSerializable("web_param", WebParam())
        } as Fragment?


        mainContent.setScanScroll(false)
        // Keeps up to 3 pages on each side of the current one alive, while the adapter's behaviour
        // flag resumes only the current page.
        mainContent.offscreenPageLimit = 3
        fragmentAdapter = PagerFragmentAdapter(childFragmentManager, fragments)
        mainContent.adapter = fragmentAdapter
        mainTabBar.adapter = tabAdapter

        // hasStatus is true only when the feature-config service resolves and dynamicTabbar()
        // returns true.
        mainVm.getTabbars(
            hasStatus = (ARouterUtil.navigation("/common_service/feature_config") as FeatureConfigService?)?.dynamicTabbar()
                ?: false
        ).observe(this, Observer {
            when (it.state) {
                ResourceState.Success -> {
                    // Null data or an empty tab list leaves the current tabs and pages untouched;
                    // it also keeps GridLayoutManager from getting a span count of 0.
                    if (it.data?.tabs.isNullOrEmpty()) return@Observer
                    // One column per tab, e.g. 5 tabs give 5 spans in a single row.
                    mainTabBar.layoutManager = GridLayoutManager(context, it.data!!.tabs.size)
                    tabinfos.clear()
                    tabinfos.addAll(it.data!!.tabs)
                    tabAdapter.setTitleColorEntity(it.data!!.titleColor)
                    tabAdapter.notifyDataSetChanged()
                    initFragments(it.data!!.tabs)
                }
                else -> {
                }
            }
        })

    }

    /**
     * Maps tabs to pages in order, e.g. page ids [1001, 1004, 2000] give [IndexFragment,
     * user-center page, fallback page]. A new fallback page is created on each call, and the
     * non-null cast throws if the router returns null.
     */
    private fun initFragments(tabinfos: List<TabItemInfo>) {
        fragments.clear()
        tabinfos.forEach {
            if (null != fragmentMap[it.pageId]) {
                fragments.add(fragmentMap[it.pageId]!!)
            } else {
                fragments.add(ARouterUtil.navigation("/scaffold/update") as Fragment)
            }
        }
        fragmentAdapter.notifyDataSetChanged()
    }


    /**
     * Reads the shared fragments list on every call, so list changes take effect after
     * notifyDataSetChanged.
     */
    class PagerFragmentAdapter(
        fm: FragmentManager,
        val fragments: List<Fragment>
    ) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        /**
         * PagerAdapter's default returns POSITION_UNCHANGED, so pages that already exist keep
         * their positions when the data set changes.
         */
        override fun getItemPosition(`object`: Any): Int {
            return super.getItemPosition(`object`)
        }

    }

    /**
     * pageId is not used; the tab position equals the pager index because fragments is built in
     * tab order.
     */
    override fun invoke(position: Int, pageId: Int) {
        mainContent.currentItem = position
    }


    override fun useEvent(): Boolean {
        return true
    }


    /**
     * MAIN thread mode runs the handler on the UI thread, which the adapter notifications below
     * require.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDotStateChanged(evt: DotChangedEvt) {
        showMainDot()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: BaseEvent<Any>) {
        if (event.action == "getui") {
            showMainDot()
        } else if ("new_comment_notify" == event.action) {
            // data must be an Int or the cast throws; e.g. 3 shows the dot with number 3, and 0
            // hides the dot.
            val msgCount = event.data as Int
            for (i in tabinfos.indices) {
                if (tabinfos[i].pageId == 1003) {
                    tabinfos[i].showRedDot = msgCount > 0
                    tabinfos[i].number = msgCount
                    tabAdapter.notifyItemChanged(i)
                    break
                }
            }
        } else if ("index_show_discovery" == event.action) {
            for (i in tabinfos.indices) {
                val tabItemInfo = tabinfos[i]
                if (tabItemInfo.pageId == 1003) {
                    // Selects only the first tab with page id 1003, and does nothing if there is
                    // no such tab.
                    tabAdapter.setSelectedPosition(i)
                    break
                }
            }
        }
    }

    /**
     * The dot on the page-1004 tab follows PushServiceHelper.hasNewMsg, and its number is reset to
     * 0.
     */
    private fun showMainDot() {
        for (i in tabinfos.indices) {
            if (tabinfos[i].pageId == 1004) {
                tabinfos[i].showRedDot = PushServiceHelper.hasNewMsg
                tabinfos[i].number = 0
                tabAdapter.notifyItemChanged(i)
                break
            }
        }
    }

}
