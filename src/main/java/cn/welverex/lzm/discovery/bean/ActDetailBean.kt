package cn.welverex.lzm.discovery.bean

import java.io.Serializable

/**
 * An activity's detail as the signed-in user sees it: type 2 takes sign-ups (entryStatus 1 with
 * its entryId once signed up); remainTime is in seconds; topTopic is its most liked topic.
 */
class ActDetailBean(
        var actId: Int = 0,
        var type: Int = 0,
        var status: Int = 0,
        var entryStatus: Int = 0,
        var attendStatus: Int = 0,
        var entryId: Int = 0,
        var likeNum: Int = 0,
        var viewNum: Int = 0,
        var attendNum: Int = 0,
        var remainNum: Int = 0,
        var topicNum: Int = 0,
        var isShowRemain: Int = 0,
        var attendTip: String = "",
        var address: String = "",
        var title: String = "",
        var coverImg: String = "",
        var content: String = "",
        var startTime: Long = 0,
        var endTime: Long = 0,
        var remainTime: Long = 0,
        var topTopic: TopTopic? = null
) : Serializable {
    class TopTopic(
            var avatar: String? = null,
            var nickname: String? = null,
            var createdAt: Long = 0,
            var likeNum: Int = 0,
            var isLiked: Int = 0,
            var content: String? = null,
            var images: String = "",
            var membershipLevel: String? = null
    ) : Serializable
}
