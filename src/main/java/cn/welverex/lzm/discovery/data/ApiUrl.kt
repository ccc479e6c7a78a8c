/*
 * Holds the relative request paths for the discovery module: feeds and their comments, news
 * comments and replies, activities and their interactions, and the user's reply messages. The
 * paths have no leading slash, so they are joined to a base address somewhere else. Segments in
 * braces, such as {id} and {entryId}, must be replaced with the target's identifier before a
 * request is made. Version prefixes differ between endpoints, so each constant has to be used
 * exactly as written.
 */
package cn.welverex.lzm.discovery.data

object ApiUrl {
    /** 发现页 start*/
    const val ACT_AND_NEWS_LIST = "business/v2/aggregation/discoveries"
    /**
     * Each {id} stands for the identifier of the resource named just before it in the path.
     */
    const val ACT_DETAIL = "business/v2/act/infos/{id}/details"
    const val DISCOVERY_LIST = "business/v2/info/discoveries"
    const val DISCOVERY_DETAIL = "business/v2/info/discoveries/{id}/details"
    const val LIKE_FEED = "business/v1/info/discoveries/{id}/like"
    const val FEED_COMMENTS = "business/v1/info/discoveries/{id}/comments"
    /**
     * Feed comments exist as both a v1 and a v2 path; the two are separate constants and are not
     * interchangeable.
     */
    const val FEED_COMMENTS_V2 = "business/v2/info/discoveries/{id}/comments"
    /** 发现页 end*/


    /** 资讯 start*/
    const val NEWS_LEVEL_1_COMMENT_LIKE = "business/v1/info/comments/{id}/like"
    /**
     * Deleting a news comment uses a path under discoveries/comments, while liking it and fetching
     * its detail use paths under info/comments.
     */
    const val NEWS_LEVEL_1_COMMENT_DELETE = "business/v1/info/discoveries/comments/{id}"
    const val NEWS_LEVEL_1_COMMENT_DETAIL = "business/v1/info/comments/{id}/detail"
    const val NEWS_LEVEL_2_REPLY_REPLIED = "business/v1/info/discoveries/comments/{id}/replies"
    const val NEWS_LEVEL_2_REPLY_LIST = "business/v1/info/comments/{id}/replies" // 二级评论列表
    const val NEWS_LEVEL_2_REPLY_LIKE = "business/v1/info/replies/{id}/like"
    const val NEWS_LEVEL_2_REPLY_DELETE = "business/v1/info/discoveries/comments/replies/{id}"
    /** 资讯 end*/


    /**  活动 start*/
    const val ACT_LEVEL_1_COMMENT_LIKE = "business/v1/act/interactives/{id}/like" //点赞或取消
    const val ACT_LEVEL_1_COMMENT_DELETE = "business/v1/act/interactives/{id}" //删除
    const val ACT_LEVEL_1_COMMENT_DETAIL = "business/v1/act/interactives/{id}/detail" //详情

    /**
     * This path uses the singular "interactive" segment, unlike the other activity paths, which
     * use "interactives".
     */
    const val ACT_LEVEL_2_REPLY_REPLIED = "business/v1/act/interactive/{id}/replies"
    const val ACT_LEVEL_2_REPLY_DELETE = "business/v1/act/interactives/replies/{id}"
    const val ACT_LEVEL_2_REPLY_LIKE = "business/v1/act/replies/{id}/like"
    const val ACT_LEVEL_2_REPLY_LIST = "business/v1/act/interactives/{id}/replies" //二级评论列表


    const val MY_ATTEND_ACTS = "business/v1/act/myInfos"
    /**
     * Cancelling takes the entry's id in {entryId}, not the activity's id.
     */
    const val CANCEL_ATTEND_ACT = "business/v1/act/info/entries/{entryId}"
    const val ACT_INFOS = "business/v2/act/infos"
    const val ATTEND_ACT = "business/v2/act/info/{id}/entry"

    /**
     * The interactive list is the only v3 path; adding an interactive still goes through v2.
     */
    const val INTER_ACTIVE_LIST_V3="business/v3/act/interactives"
    const val ADD_INTERACTIVE = "business/v2/act/interactives" //添加评论
    /**  活动 end*/


    /** me本地APP消息 start*/
    const val UN_READ_MSG_SET_READ = "business/v1/note/replies/setRead"
    const val UN_READ_MSG_LIST = "business/v1/note/replies"
    const val UN_READ_MSG = "business/v1/note/replies/unread"
    const val MINE_COMMENT ="business/v1/aggregation/comments"

    /** me本地APP消息 end*/

}
