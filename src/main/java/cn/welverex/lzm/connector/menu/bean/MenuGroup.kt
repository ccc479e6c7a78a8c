/*
 * Holds one menu group as plain mutable fields, along with the string and number codes the menu
 * code compares them against. groupModule is matched against the module names, and the extension
 * functions split groupStyle into an item style, compared with ITEM_STYLE_*, and a view style.
 */
package cn.welverex.lzm.connector.menu.bean

class MenuGroup {
    companion object {
        /**
         * 推荐栏目
         */
        const val RECOMMEND_GROUP = "RecommendGroup"

        /**
         * No branch in convert, getColumnNum or getViewType names this value, so such a group is
         * handled only through its groupStyle or the final else cases.
         */
        const val NOTICE_GROUP = "NoticeGroup"

        /**
         * 分区栏目
         */
        const val PARTITION_GROUP = "PartitionGroup"

        /**
         * 企业栏目
         */
        const val ENTERPRISE_GROUP = "EnterpriseGroup"

        /**
         * 服务栏目
         */
        const val TOOL_GROUP = "ToolGroup"

        /**
         * 联盟栏目
         */
        const val UNION_GROUP = "UnionGroup"

        /**
         * 资讯栏目
         */
        const val NEWS_GROUP = "NewsGroup"

        /**
         * Banner栏目
         */
        const val BANNER_GROUP = "BannerGroup"

        /**
         * B2B栏目
         */
        const val B2B_SERVICE_GROUP = "B2BServiceGroup"

        /**
         * 发现栏目
         */
        const val DISCOVERY_GROUP = "DiscoveryGroup"

        /**
         * 活动栏目
         */
        const val AREA_ACTIVITY_GROUP = "ActivityGroup"

        /**
         * Compared with groupStyle / 100 from getItemStyle. 10 to 13 and 20 choose the column
         * count, while 21 and 22 fall through to the module checks.
         */
        const val ITEM_STYLE_10 = 10
        const val ITEM_STYLE_11 = 11
        const val ITEM_STYLE_12 = 12
        const val ITEM_STYLE_13 = 13
        const val ITEM_STYLE_20 = 20
        const val ITEM_STYLE_21 = 21
        const val ITEM_STYLE_22 = 22

        /**
         * 无标题、无间距
         */
        const val ARRANGEMENT_STYLE_11 = 11

        /**
         * 有标题，无间距
         */
        const val ARRANGEMENT_STYLE_12 = 12

        /**
         * 有标题，有边距
         */
        const val ARRANGEMENT_STYLE_13 = 13
    }

    var groupId: Int = 0
    var groupType: Int = 0
    var groupName: String = ""
    /**
     * Packs two codes as itemStyle * 100 + viewStyle, e.g. 2012 gives item style 20 and view style
     * 12.
     */
    var groupStyle: Int = 0
    var groupModule: String = ""
    var isNet: Boolean = false
    var jumpType: Int = 0
    var menus: MutableList<MenuItem> = mutableListOf()
    /**
     * Lists every field except isNet.
     */
    override fun toString(): String {
        return "MenuGroup(groupId=$groupId, groupType=$groupType, groupName='$groupName', groupStyle=$groupStyle, groupModule='$groupModule', jumpType=$jumpType, menus=$menus)"
    }


}
