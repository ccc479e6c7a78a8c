package cn.welverex.lzm.pservice.data.dto

/** A comment on a platform article. */
class CommentEntity(val commentId: Int = 0, val nickname: String? = null, val content: String? = null,
                    val createdAt: Long = 0, var likeNum: Int = 0, var isLike: Int = 0)

/** A reply to a comment. */
class ReplyEntity(val replyId: Int = 0, val nickname: String? = null, val content: String? = null, val createdAt: Long = 0)

/** One entry of the company-style list. */
class CompanyStyleMenuEntity(val menuId: Int = 0, val menuName: String? = null, val iconUrl: String? = null, val createdAt: Long = 0)

/** A nearby merchant; phone may hold several numbers joined by "/". */
class PeripheralServiceDetailEntity(val serviceId: Int = 0, val locationName: String? = null, val businessTime: String? = null,
                                    val county: String? = null, val detailedAddress: String? = null, val phone: String = "")

/** A merchant category (one tab). */
class PeripheralServiceTypeEntity(val classificationId: Int = 0, val name: String? = null)

/** A news article with its like and comment counts; comments are keyed by jumpId. */
class ServiceNewsDetailEntity(val jumpId: Int = 0, val title: String? = null, val content: String? = null, val publishTime: Long = 0,
                              val coverImg: String? = null, var isLike: Int = 0, var likeNum: Int = 0, var commentNum: Int = 0)

/** A row of a service-news list. */
class ServiceNewsEntity(val infoId: Int = 0, val jumpId: Int = 0, val jumpType: Int = 0, val title: String? = null,
                        val publishTime: Long = 0, val coverImg: String? = null)

/** A service page's rich text. */
class SimpleContentEntity(val title: String? = null, val content: String? = null, val publishTime: Long = 0)

class TabEntity(val menuId: Int = 0, val title: String? = null)

class TabGroupEntity(val groupName: String? = null, val tabs: List<TabEntity> = listOf())
