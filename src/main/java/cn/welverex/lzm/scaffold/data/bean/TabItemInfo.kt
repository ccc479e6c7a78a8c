/*
 * Room entity for one bottom tab, keyed by pageId: title, normal and activated icon names or URLs,
 * page payload, red-dot flag and badge count.
 */
package cn.welverex.lzm.scaffold.data.bean

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class TabItemInfo(@PrimaryKey var pageId: Int, var title: String, var icon: String, var iconUrl: String,
                       var activatedIcon: String, var activatedIconUrl: String, var pageData: PageData,
                       var showRedDot: Boolean = false, var number: Int = 0) {
    data class PageData(var url: String)

    companion object {
        /**
         * getTabData in MainRepo builds its default tabs from the first four ids.
         */
        const val PAGE_ID_HOME = 1001
        const val PAGE_ID_MALL = 1002
        const val PAGE_ID_DISCOVERY = 1003
        const val PAGE_ID_MINE = 1004
        const val PAGE_ID_H5 = 1005
    }
}
