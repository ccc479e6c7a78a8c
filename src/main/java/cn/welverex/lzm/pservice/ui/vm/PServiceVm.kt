/*
 * Exposes the pservice data calls to screens as LiveData of Resource, with each method forwarding
 * its arguments to one PlatformRepo method. The repository is created lazily on first use and kept
 * for the ViewModel's lifetime. like and cancelLike differ from the rest: they first build a
 * relative like path for an article, comment or reply from ids and a like type, then hand only
 * that path to the repository.
 */
package cn.welverex.lzm.pservice.ui.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import cn.welverex.lzm.common.data.Resource
import cn.welverex.lzm.common.data.bean.ListResponse
import cn.welverex.lzm.pservice.data.PlatformRepo
import cn.welverex.lzm.pservice.data.dto.CommentEntity
import cn.welverex.lzm.pservice.data.dto.CompanyStyleMenuEntity
import cn.welverex.lzm.pservice.data.dto.PeripheralServiceDetailEntity
import cn.welverex.lzm.pservice.data.dto.PeripheralServiceTypeEntity
import cn.welverex.lzm.pservice.data.dto.ReplyEntity
import cn.welverex.lzm.pservice.data.dto.ServiceNewsDetailEntity
import cn.welverex.lzm.pservice.data.dto.ServiceNewsEntity
import cn.welverex.lzm.pservice.data.dto.SimpleContentEntity
import cn.welverex.lzm.pservice.data.dto.TabGroupEntity

import okhttp3.RequestBody

class PServiceVm : ViewModel() {

    /**
     * Built through createPlatformRepo on the first call of any method, then reused by every later
     * call on this instance.
     */
    private val platformRepo: PlatformRepo by lazy {
        createPlatformRepo()
    }

    // 周边服务首页分类
    fun loadPeripheralServiceTab(parentId: Int): LiveData<Resource<List<PeripheralServiceTypeEntity>>> {
        return platformRepo.loadPeripheralServiceTab(parentId)
    }

    // 周边服务首页List
    fun loadPeripheralServiceList(paternalClassificationId: Int, pageNum: Int, pageSize: Int): LiveData<Resource<ListResponse<PeripheralServiceDetailEntity>>> {
        return platformRepo.loadPeripheralServiceList(paternalClassificationId, pageNum, pageSize)
    }

    fun loadPeripheralServiceDetail(id: Int): LiveData<Resource<PeripheralServiceDetailEntity>> {
        return platformRepo.loadPeripheralServiceDetail(id)
    }

    fun getMenus(groupType: Int): LiveData<Resource<Map<String, Any>>> {
        return platformRepo.getMenus(groupType)
    }

    fun getServiceContent(menuId: Int): LiveData<Resource<SimpleContentEntity>> {
        return platformRepo.getServiceContent(menuId)
    }

    /**
     * pageNum and pageSize pass through unchanged; ServiceNewsFragment sends a one-based page and
     * a size of 20.
     */
    fun loadServiceNews(menuId: Int, pageNum: Int, pageSize: Int): LiveData<Resource<ListResponse<ServiceNewsEntity>>> {
        return platformRepo.loadServiceNews(menuId, pageNum, pageSize)
    }

    fun loadServiceNewsDetail(infoId: Int): LiveData<Resource<ServiceNewsDetailEntity>> {
        return platformRepo.loadServiceNewsDetail(infoId)
    }

    fun loadCompanyStyleList(pageNum: Int, pageSize: Int): LiveData<Resource<ListResponse<CompanyStyleMenuEntity>>> {
        return platformRepo.loadCompanyStyleList(pageNum, pageSize)
    }

    fun loadServiceNewsTab(groupId: Int): LiveData<Resource<TabGroupEntity>> {
        return platformRepo.loadServiceNewsTab(groupId)
    }

    /**
     * orderBy is passed through unchanged, with no mapping done here.
     */
    fun loadComments(articleId: Int, pageNum: Int, pageSize: Int, orderBy: Int): LiveData<Resource<ListResponse<CommentEntity>>> {
        return platformRepo.loadComments(articleId, pageNum, pageSize, orderBy)
    }

    /**
     * @param likeType 点赞类型 1 文章 。2 文章评论 3 文章评论的回复
     */
    fun like(articleId: Int = 0, commentId: Int = 0, replyId: Int = 0, likeType: Int): LiveData<Resource<Map<String, Any>>> {
        // Each placeholder is replaced with the decimal id, so the path nests deeper as the like
        // type rises. Ids that a type does not use are ignored and may be left at their default of
        // 0. Example: articleId 5, commentId 8, likeType 2 gives
        // business/ser/v1/articles/5/comments/8/likes.
        val url = when (likeType) {
            1 -> {
                "business/ser/v1/articles/{id}/likes".replace("{id}", articleId.toString())
            }
            2 -> {
                "business/ser/v1/articles/{articleId}/comments/{commentId}/likes"
                        .replace("{articleId}", articleId.toString())
                        .replace("{commentId}", commentId.toString())

            }
            3 -> {
                "business/ser/v1/articles/{articleId}/comments/{commentId}/replies/{replyId}/likes"
                        .replace("{articleId}", articleId.toString())
                        .replace("{commentId}", commentId.toString())
                        .replace("{replyId}", replyId.toString())
            }
            else -> ""
        }
        // Only the finished path reaches the repository; the like type itself is not passed on.
        return platformRepo.like(url)
    }

    /**
     * @param likeType 点赞类型 1 文章 。2 文章评论 3 文章评论的回复
     */
    fun cancelLike(articleId: Int = 0, commentId: Int = 0, replyId: Int = 0, likeType: Int): LiveData<Resource<Any?>> {
        // Builds the same three paths as like for the same arguments, so a like and its cancel
        // target one resource and only the repository call differs. Example: articleId 5,
        // commentId 8, replyId 2, likeType 3 gives
        // business/ser/v1/articles/5/comments/8/replies/2/likes.
        val url = when (likeType) {
            1 -> {
                "business/ser/v1/articles/{id}/likes".replace("{id}", articleId.toString())
            }
            2 -> {
                "business/ser/v1/articles/{articleId}/comments/{commentId}/likes"
                        .replace("{articleId}", articleId.toString())
                        .replace("{commentId}", commentId.toString())

            }
            3 -> {
                "business/ser/v1/articles/{articleId}/comments/{commentId}/replies/{replyId}/likes"
                        .replace("{articleId}", articleId.toString())
                        .replace("{commentId}", commentId.toString())
                        .replace("{replyId}", replyId.toString())
            }
            else -> ""
        }
        return platformRepo.cancelLike(url)
    }

    /**
     * The caller supplies the full relative path here, unlike like and cancelLike, which build
     * theirs from ids.
     */
    fun deleteComment(url: String): LiveData<Resource<Any?>> {
        return platformRepo.deleteComment(url)
    }

    /**
     * The request body is passed on exactly as the caller built it; this method adds nothing to
     * it.
     */
    fun addPostComment(articleId: Int, postComment: RequestBody): LiveData<Resource<Map<String, Any>>> {
        return platformRepo.addPostComment(articleId, postComment)
    }

    /**
     * Posting a reply needs both the article id and the comment id, while loadReplyList pages by
     * comment id alone.
     */
    fun addPostCommentReply(articleId: Int, commentId: Int, postComment: RequestBody): LiveData<Resource<ReplyEntity>> {
        return platformRepo.addPostCommentReply(articleId, commentId, postComment)
    }

    fun loadReplyList(commentId: Int, pageNum: Int, pageSize: Int): LiveData<Resource<ListResponse<ReplyEntity>>> {
        return platformRepo.loadReplyList(commentId, pageNum, pageSize)
    }

    /**
     * Named values for the likeType argument of like and cancelLike, matching the three branches
     * of their when expressions.
     */
    companion object {

        const val LIKE_TYPE_ARTICLE = 1
        const val LIKE_TYPE_COMMENT = 2
        const val LIKE_TYPE_REPLY = 3

    }

}
