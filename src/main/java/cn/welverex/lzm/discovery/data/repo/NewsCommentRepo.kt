/*
 * Wraps each comment and reply endpoint of NewsCommentService so that every call returns its own
 * LiveData of a Resource. Each method builds an anonymous NetworkBoundResource2 whose loadFromNet
 * passes one service call through RetrofitManager.exec, then returns asLiveData(). The methods
 * come in pairs, "News" and "Act", that take identical arguments and differ only in the service
 * method they call, so the caller chooses the variant. Detail and reply-post calls yield typed
 * entities, list calls yield a ListResponse page, and delete and like calls yield an untyped map.
 * The lazily created service is the only shared state.
 */
package cn.welverex.lzm.discovery.data.repo

import androidx.lifecycle.LiveData

import cn.welverex.lzm.common.data.NetResp
import cn.welverex.lzm.common.data.NetworkBoundResource2
import cn.welverex.lzm.common.data.Resource
import cn.welverex.lzm.common.data.bean.ListResponse
import cn.welverex.lzm.common.net.RetrofitManager
import cn.welverex.lzm.common.util.BodyBuilder
import cn.welverex.lzm.discovery.bean.comment.CommentEntity
import cn.welverex.lzm.discovery.bean.comment.ReplyEntity
import cn.welverex.lzm.discovery.data.service.NewsCommentService

class NewsCommentRepo {
    /**
     * Created on the first call to any method, then reused by all of them. Kotlin's default lazy
     * is synchronized, so only one instance is made.
     */
    private val service: NewsCommentService by lazy {
        RetrofitManager.create(NewsCommentService::class.java)
    }

    /**
     * The id is forwarded unchanged. loadNewsCommentDetail below takes the same argument but calls
     * a separate endpoint, so the two results are not interchangeable.
     */
    fun loadActCommentDetail(id: Int): LiveData<Resource<CommentEntity>> {
        return object : NetworkBoundResource2<CommentEntity>() {
            override fun loadFromNet(): LiveData<NetResp<CommentEntity>> {
                return RetrofitManager.exec(service.loadActCommentDetail(id))
            }
        }.asLiveData()
    }

    fun loadNewsCommentDetail(id: Int): LiveData<Resource<CommentEntity>> {
        return object : NetworkBoundResource2<CommentEntity>() {
            override fun loadFromNet(): LiveData<NetResp<CommentEntity>> {
                return RetrofitManager.exec(service.loadNewsCommentDetail(id))
            }
        }.asLiveData()
    }

    /**
     * Delete calls return a raw map rather than a typed bean. No local list or cache is updated
     * here, so callers must refresh their own data after success.
     */
    fun loadNewsCommentDelete(id: Int): LiveData<Resource<Map<String, Any>>> {
        return object : NetworkBoundResource2<Map<String, Any>>() {
            override fun loadFromNet(): LiveData<NetResp<Map<String, Any>>> {
                return RetrofitManager.exec(service.loadNewsCommentDelete(id))
            }
        }.asLiveData()
    }

    fun loadActCommentDelete(id: Int): LiveData<Resource<Map<String, Any>>> {
        return object : NetworkBoundResource2<Map<String, Any>>() {
            override fun loadFromNet(): LiveData<NetResp<Map<String, Any>>> {
                return RetrofitManager.exec(service.loadActCommentDelete(id))
            }
        }.asLiveData()
    }

    /**
     * Replies are deleted through their own endpoints, separate from the comment deletes above.
     * Each method sends exactly the id it is given.
     */
    fun loadNewsReplyDelete(id: Int): LiveData<Resource<Map<String, Any>>> {
        return object : NetworkBoundResource2<Map<String, Any>>() {
            override fun loadFromNet(): LiveData<NetResp<Map<String, Any>>> {
                return RetrofitManager.exec(service.loadNewsReplyDelete(id))
            }
        }.asLiveData()
    }

    fun loadActReplyDelete(id: Int): LiveData<Resource<Map<String, Any>>> {
        return object : NetworkBoundResource2<Map<String, Any>>() {
            override fun loadFromNet(): LiveData<NetResp<Map<String, Any>>> {
                return RetrofitManager.exec(service.loadActReplyDelete(id))
            }
        }.asLiveData()
    }

    /**
     * The repo keeps no like state. Calling this twice sends two independent requests, and
     * whatever the second one does is decided by the server.
     */
    fun loadNewsCommentLike(id: Int): LiveData<Resource<Map<String, Any>>> {
        return object : NetworkBoundResource2<Map<String, Any>>() {
            override fun loadFromNet(): LiveData<NetResp<Map<String, Any>>> {
                return RetrofitManager.exec(service.loadNewsCommentLike(id))
            }
        }.asLiveData()
    }

    fun loadActCommentLike(id: Int): LiveData<Resource<Map<String, Any>>> {
        return object : NetworkBoundResource2<Map<String, Any>>() {
            override fun loadFromNet(): LiveData<NetResp<Map<String, Any>>> {
                return RetrofitManager.exec(service.loadActCommentLike(id))
            }
        }.asLiveData()
    }

    fun loadNewsReplyLike(id: Int): LiveData<Resource<Map<String, Any>>> {
        return object : NetworkBoundResource2<Map<String, Any>>() {
            override fun loadFromNet(): LiveData<NetResp<Map<String, Any>>> {
                return RetrofitManager.exec(service.loadNewsReplyLike(id))
            }
        }.asLiveData()
    }

    fun loadActReplyLike(id: Int): LiveData<Resource<Map<String, Any>>> {
        return object : NetworkBoundResource2<Map<String, Any>>() {
            override fun loadFromNet(): LiveData<NetResp<Map<String, Any>>> {
                return RetrofitManager.exec(service.loadActReplyLike(id))
            }
        }.asLiveData()
    }

    /**
     * body is a raw String converted by BodyBuilder.build inside loadFromNet. Each invocation
     * therefore builds a fresh RequestBody from the same text, unlike DiscoveryRepo.addComment,
     * which builds its body up front.
     */
    fun loadNewsReplied(id: Int, body: String): LiveData<Resource<ReplyEntity>> {
        return object : NetworkBoundResource2<ReplyEntity>() {
            override fun loadFromNet(): LiveData<NetResp<ReplyEntity>> {
                return RetrofitManager.exec(service.loadNewsReplied(id, BodyBuilder.build(body)))
            }
        }.asLiveData()
    }

    /**
     * Identical to loadNewsReplied except for the endpoint. The body string is passed through with
     * no validation, and an empty string is still sent.
     */
    fun loadActReplied(id: Int, body: String): LiveData<Resource<ReplyEntity>> {
        return object : NetworkBoundResource2<ReplyEntity>() {
            override fun loadFromNet(): LiveData<NetResp<ReplyEntity>> {
                return RetrofitManager.exec(service.loadActReplied(id, BodyBuilder.build(body)))
            }
        }.asLiveData()
    }

    /**
     * id, pageNum and pageSize are forwarded as given, and the returned ListResponse holds one
     * page of replies. Loading the next page means calling again with the next pageNum.
     */
    fun loadNewsReplyList(id: Int, pageNum: Int, pageSize: Int): LiveData<Resource<ListResponse<ReplyEntity>>> {
        return object : NetworkBoundResource2<ListResponse<ReplyEntity>>() {
            override fun loadFromNet(): LiveData<NetResp<ListResponse<ReplyEntity>>> {
                return RetrofitManager.exec(service.loadNewsReplyList(id, pageNum, pageSize))
            }
        }.asLiveData()
    }

    /**
     * Activity counterpart of loadNewsReplyList, with the same unchecked paging arguments.
     */
    fun loadActReplyList(id: Int, pageNum: Int, pageSize: Int): LiveData<Resource<ListResponse<ReplyEntity>>> {
        return object : NetworkBoundResource2<ListResponse<ReplyEntity>>() {
            override fun loadFromNet(): LiveData<NetResp<ListResponse<ReplyEntity>>> {
                return RetrofitManager.exec(service.loadActReplyList(id, pageNum, pageSize))
            }
        }.asLiveData()
    }
}
