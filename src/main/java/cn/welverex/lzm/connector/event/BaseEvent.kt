/*
 * Defines a generic event that carries a nullable action string and an optional payload of type T,
 * along with string constants that name the actions. The top-level function BaseEvent("x") builds
 * an event typed BaseEvent<Any> with no data. Receivers tell events apart by comparing action with
 * these constants.
 */
package cn.welverex.lzm.connector.event

/** An event that carries no data: `BaseEvent("action")`. */
fun BaseEvent(action: String?) = BaseEvent<Any>(action)

class BaseEvent<T> @JvmOverloads constructor(
        var action: String? = null,
        var data: T? = null
) {

    // Actions are matched by plain string equality, so each constant needs a value no other
    // constant uses.
    companion object {
        const val ACT_HOME_UNION = "homeUnion"
        const val ACT_PAY_WECHAT = "payWechat"
        const val ACT_PAY_ALI = "payAli"
        const val ACT_UI_ACT_TOPIC = "actUi_actTopic"
        const val ACT_UI_ACT_TOPIC_NUM = "actUi_actTopicNum"
        const val ACT_EXPRESS_CANCEL = "expressCancel"
        const val ACT_PROPERTY_ADD = "propertyAdd"
        const val ACT_ACTIVITY_FINISH = "activityFinish"
        const val ACT_GETUI = "getui"// 个推展示消息是否读完
        /**
         * This value and ACTION_DELETE_IMG use a slash-separated form, unlike the other constants
         * here.
         */
        const val APP_UPDATE = "app/update"
        const val ACT_BROWSER_LOAD_URL = "browserLoadUrl"
        /**
         * 图片删除
         */
        const val ACTION_DELETE_IMG = "user/viewPictureActionDeleteImg"

        const val NEW_COMMENT_NOTIFY = "new_comment_notify"//新的评论通知
        const val NEW_COMMENT_DELETE = "new_comment_delete"//删除评论通知
        const val  ACT_INDEX_SHOW_DISCOVERY = "index_show_discovery"//展示首页发现页面
        const val  ACT_INDEX_SHOW_UGC_SQUARE = "index_show_ugc_square"//展示邻友圈
        const val REQ_UN_READ_MSG = "req_un_read_msg" //请求消息未读事件
        const val HAVE_MORE_MSG = "have_more_msg" //消息设置下有收到推送消息了

    }
}
