/*
 * Supplies main-screen data as LiveData: the upgrade check and ad pictures come only from the
 * network, while the tab bar is read from Room plus SharedPreferences and refreshed through a
 * cache-enabled Retrofit service. Each method returns the LiveData of an anonymous
 * NetworkBoundResource subclass. The tab path gives the base class the hooks loadFromCache,
 * shouldFetch, loadFromNet and saveToCache. The same two preference keys link the save and load
 * steps.
 */
package cn.welverex.lzm.scaffold.data.repo

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import cn.welverex.lzm.common.data.NetResp
import cn.welverex.lzm.common.data.NetworkBoundResource
import cn.welverex.lzm.common.data.NetworkBoundResource2
import cn.welverex.lzm.common.data.SpAccessor
import cn.welverex.lzm.common.data.bean.BannerInfoEntity
import cn.welverex.lzm.common.data.bean.Update
import cn.welverex.lzm.common.net.RetrofitManager
import cn.welverex.lzm.scaffold.data.bean.TabItemInfo
import cn.welverex.lzm.scaffold.data.bean.Tabbars
import cn.welverex.lzm.scaffold.data.bean.TitleColor
import cn.welverex.lzm.scaffold.data.dao.LzmDb
import cn.welverex.lzm.scaffold.data.service.MainService

class MainRepo {
    companion object {
        //缓存标题颜色
        const val SP_ITEM_TITLE_ACT_COLOR = "title_act_color"
        const val SP_ITEM_TITLE_NOR_COLOR = "title_nor_color"
    }

    /**
     * Plain calls use service, and only the tab request goes through cacheService.
     */
    private val service = RetrofitManager.create(MainService::class.java)
    private val cacheService = RetrofitManager.createCacheService(MainService::class.java)

    //升级
    fun checkUpgrade(app: Int, sourceVersion: String) = object : NetworkBoundResource2<Update>() {
        override fun loadFromNet() = RetrofitManager.exec(service.checkUpgrade(app, sourceVersion))
    }.asLiveData()

    //广告
    fun getAdPicture(type: Int)= object:NetworkBoundResource<List<BannerInfoEntity>,Int>(){
        override fun loadFromNet()= RetrofitManager.exec(service.getAdPicture(type))
    }.asLiveData()

    //获取tab数据（item，标题颜色等）,force : 是否强制联网刷新
    fun getTabData(force: Boolean) = object : NetworkBoundResource<Tabbars, Int>() {
        // A network fetch is requested only when the caller passes force as true.
        override fun shouldFetch(data: Tabbars?): Boolean {
            return force
        }

        override fun loadFromCache(): LiveData<Tabbars> {
            val data = MutableLiveData<Tabbars>()
            // The dao list is read synchronously and must be mutable, because the defaults are
            // appended to it in place.
            val tabItems = LzmDb.get().tabItemDao.all
            // An empty table yields four default tabs with local icon names and empty URLs. They
            // are not saved here, so every empty read rebuilds them.
            if (tabItems.isEmpty()) {
                //缓存中没有数据时的默认值
                tabItems.add(TabItemInfo(TabItemInfo.PAGE_ID_HOME, "首页", "tabbar_first_unselect", "", "tabbar_first_select", "", TabItemInfo.PageData("")))
                tabItems.add(TabItemInfo(TabItemInfo.PAGE_ID_MALL, "商城", "tabbar_second_unselect", "", "tabbar_second_select", "", TabItemInfo.PageData("")))
                tabItems.add(TabItemInfo(TabItemInfo.PAGE_ID_DISCOVERY, "发现", "tabbar_third_unselect", "", "tabbar_third_select", "", TabItemInfo.PageData("")))
                tabItems.add(TabItemInfo(TabItemInfo.PAGE_ID_MINE, "我的", "tabbar_fourth_unselect", "", "tabbar_fourth_select", "", TabItemInfo.PageData("")))
            }
            //获取颜色，初始化默认属性
            val norColor: String = SpAccessor.getString(SP_ITEM_TITLE_NOR_COLOR, "")
            val actColor: String = SpAccessor.getString(SP_ITEM_TITLE_ACT_COLOR, "")
            var titleColor = TitleColor()
            // Stored colors are used only if both are non-empty; if either is missing, both fall
            // back to TitleColor's defaults.
            if (norColor.isNotEmpty() && actColor.isNotEmpty()) {
                titleColor = TitleColor(norColor, actColor)
            }
            // Setting value directly requires this to run on the main thread.
            data.value = Tabbars(titleColor, tabItems)
            return data
        }

        override fun loadFromNet(): LiveData<NetResp<Tabbars>> {
            return RetrofitManager.exec(cacheService.tabData)
        }

        override fun saveToCache(response: NetResp<Tabbars>): Boolean {
            // data is asserted non-null. Colors go under the same keys loadFromCache reads, so the
            // next cache read returns the fetched tabs and colors.
            LzmDb.get().tabItemDao.insertAll(response.data!!.tabs)
            //保存颜色等
            SpAccessor.put(SP_ITEM_TITLE_ACT_COLOR, response.data!!.titleColor.activated)
            SpAccessor.put(SP_ITEM_TITLE_NOR_COLOR, response.data!!.titleColor.normal)
            return true
        }
    }.asLiveData()
}
