/*
 * Lists route paths for the discovery and community screens, all under "/discovery/". The last
 * segment of each path repeats a class name, such as FeedDetailActivity or TopicListActivity.
 */
package cn.welverex.lzm.common.route

object DiscoveryPath {

    /* ==================== 社区 ===================== */
    const val DISCOVERY_INDEX = "/discovery/DiscoveryFragment" // 首页
    const val DISCOVERY_MINE_ACTIVITY = "/discovery/MineActsActivity" // 我的活动
    const val DISCOVERY_FEED_DETAIL = "/discovery/FeedDetailActivity" // 动态详情
    const val DISCOVERY_ADD_INTERACTIVE = "/discovery/AddInteractiveActivity" // 发布动态
    const val DISCOVERY_MINE_COMMENT = "/discovery/MineCommentActivity" // 我的评论
    const val DISCOVERY_MY_MESSAGE = "/discovery/MineMsgActivity" // 我的消息
    const val DISCOVERY_ACTIVITY_DETAIL = "/discovery/ActAttendDetailActivity" // 活动详情
    const val DISCOVERY_ACTIVITY_LIST = "/discovery/DiscoveryListActivity" // 活动列表

    const val DISCOVERY_TOPIC_LIST = "/discovery/TopicListActivity" // 话题列表

    /* 社区机制新增 */
    const val UGC_RECOMMEND = "/discovery/FlowListActivity" // 发现 - 推荐
    const val UGC_TOPIC_INDEX = "/discovery/TopicIndexActivity" // 话题汇总
    const val UGC_POST_DETAIL = "/discovery/PostDetailActivity" // 帖子详情
    const val UGC_USER_CENTER = "/discovery/UgcUserCenterActivity" // 用户中心
    const val UGC_PLAYER = "/discovery/PlayerActivity" // 视频播放器
    /**
     * This path names a listener, not a screen.
     */
    const val UGC_USER_AUTH_LISTENER = "/discovery/UserAuthListener" // 等待实名认证后使用
}
