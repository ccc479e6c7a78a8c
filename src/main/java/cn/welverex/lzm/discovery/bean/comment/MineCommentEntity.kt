package cn.welverex.lzm.discovery.bean.comment

/**
 * One of the user's own comments, with the article (jumpType 1801) or activity (1911, 1921) it
 * was written on.
 */
class MineCommentEntity(
        val commentId: Int = 0,
        val commentTime: Long = 0,
        val content: String? = null,
        val coverImg: String? = null,
        val images: String? = null,
        val isParentLabel: Int = 0,
        val jumpId: Int = 0,
        val jumpType: Int = 0,
        val membershipLevel: String? = null,
        val targetNickname: String? = null,
        val title: String? = null
)
