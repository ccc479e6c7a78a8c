/*
 * Gives the discovery screens one observable result per server request. Each public method creates
 * an anonymous NetworkBoundResource2, overrides loadFromNet to pass one DiscoveryService call
 * through RetrofitManager.exec, and returns that object's asLiveData(). The only state is the
 * lazily created service, which every method of the same repo instance shares. Two requests carry
 * a body: addComment builds it from a CommentEntity before the resource object exists, while
 * addInteractive assembles a JSONObject first and turns it into a body inside loadFromNet.
 */
package cn.welverex.lzm.discovery.data.repo

import android.text.TextUtils

import androidx.lifecycle.LiveData

import cn.welverex.lzm.common.data.NetResp
import cn.welverex.lzm.common.data.NetworkBoundResource2
import cn.welverex.lzm.common.data.Resource
import cn.welverex.lzm.common.data.bean.ListResponse
import cn.welverex.lzm.common.net.RetrofitManager
import cn.welverex.lzm.common.util.BodyBuilder
import cn.welverex.lzm.connector.discovery.FeedInfoEntity
import cn.welverex.lzm.discovery.bean.ActDetailBean
import cn.welverex.lzm.discovery.bean.comment.CommentEntity
import cn.welverex.lzm.discovery.data.service.DiscoveryService

import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

class DiscoveryRepo {
    /**
     * Created on first use by any method and reused afterwards. Kotlin's default lazy is
     * synchronized, so concurrent first calls still create only one service.
     */
    private val service: DiscoveryService by lazy {
        RetrofitManager.create(DiscoveryService::class.java)
    }

    fun loadUnReadMsg(): LiveData<Resource<Map<String, Any>>> {
        return object : NetworkBoundResource2<Map<String, Any>>() {
            override fun loadFromNet(): LiveData<NetResp<Map<String, Any>>> {
                return RetrofitManager.exec(service.loadUnReadMsg())
            }
        }.asLiveData()
    }

    /**
     * Same shape as loadUnReadMsg but calls a different endpoint. The result is an untyped map, so
     * callers must read fields by key.
     */
    fun loadUnReadMsgSetRead(): LiveData<Resource<Map<String, Any>>> {
        return object : NetworkBoundResource2<Map<String, Any>>() {
            override fun loadFromNet(): LiveData<NetResp<Map<String, Any>>> {
                return RetrofitManager.exec(service.loadUnReadMsgSetRead())
            }
        }.asLiveData()
    }

    /**
     * The id is forwarded unchanged and is not checked here. A zero or negative id still produces
     * a request.
     */
    fun deleteMsg(id: Int): LiveData<Resource<Map<String, Any>>> {
        return object : NetworkBoundResource2<Map<String, Any>>() {
            override fun loadFromNet(): LiveData<NetResp<Map<String, Any>>> {
                return RetrofitManager.exec(service.deleteMsg(id))
            }
        }.asLiveData()
    }

    /* 获取动态详情 */
    fun getFeedDetail(feedId: Int): LiveData<Resource<FeedInfoEntity>> {
        return object : NetworkBoundResource2<FeedInfoEntity>() {
            override fun loadFromNet(): LiveData<NetResp<FeedInfoEntity>> {
                return RetrofitManager.exec(service.getFeedDetail(feedId))
            }
        }.asLiveData()
    }

    /* 根据动态Id获取评论列表 */
    fun getCommentsV2(discoveryId: Int, pageNum: Int, pageSize: Int): LiveData<Resource<ListResponse<CommentEntity>>> {
        // pageNum and pageSize go to the service exactly as given. This repo does no paging
        // arithmetic or bounds checking.
        return object : NetworkBoundResource2<ListResponse<CommentEntity>>() {
            override fun loadFromNet(): LiveData<NetResp<ListResponse<CommentEntity>>> {
                return RetrofitManager.exec(service.getCommentsV2(discoveryId, pageNum, pageSize))
            }
        }.asLiveData()
    }

    /* 新增评论 */
    fun addComment(feedId: Int, commentEntity: CommentEntity): LiveData<Resource<CommentEntity>> {
        // The body is built once, when addComment is called, not inside loadFromNet. Any later
        // invocation of loadFromNet sends this same captured RequestBody.
        val body: RequestBody = BodyBuilder.build(commentEntity)
        return object : NetworkBoundResource2<CommentEntity>() {
            override fun loadFromNet(): LiveData<NetResp<CommentEntity>> {
                return RetrofitManager.exec(service.addComment(feedId, body))
            }
        }.asLiveData()
    }

    /* 点赞动态 */
    fun likeFeed(feedId: Int): LiveData<Resource<Map<String, Any>>> {
        return object : NetworkBoundResource2<Map<String, Any>>() {
            override fun loadFromNet(): LiveData<NetResp<Map<String, Any>>> {
                return RetrofitManager.exec(service.likeFeed(feedId))
            }
        }.asLiveData()
    }

    fun getActDetail(id: Int): LiveData<Resource<ActDetailBean>> {
        return object : NetworkBoundResource2<ActDetailBean>() {
            override fun loadFromNet(): LiveData<NetResp<ActDetailBean>> {
                return RetrofitManager.exec(service.getActDetail(id))
            }
        }.asLiveData()
    }

    /* 取消报名 */
    fun loadCancelAttend(entryId: Int): LiveData<Resource<Unit>> {
        // With a Unit payload, success carries no data. Callers can only react to the resource's
        // status.
        return object : NetworkBoundResource2<Unit>() {
            override fun loadFromNet(): LiveData<NetResp<Unit>> {
                return RetrofitManager.exec(service.loadCancelAttend(entryId))
            }
        }.asLiveData()
    }

    fun attendAct(id: Int): LiveData<Resource<Map<String, Any>>> {
        return object : NetworkBoundResource2<Map<String, Any>>() {
            override fun loadFromNet(): LiveData<NetResp<Map<String, Any>>> {
                return RetrofitManager.exec(service.attendAct(id))
            }
        }.asLiveData()
    }

    /* 上传心路历程 */
    fun addInteractive(actId: Int, nickname: String, uploadedImg: String, content: String): LiveData<Resource<Map<String, Any>>> {
        // actId and nickname are always written, but image and content only when non-empty. For
        // example, addInteractive(5, "a", "", "hi") yields an object with actId, nickname and
        // content but no image key.
        val dataObj = JSONObject()
        try {
            dataObj.put("actId", actId)
            dataObj.put("nickname", nickname)
            if (!TextUtils.isEmpty(uploadedImg)) dataObj.put("image", uploadedImg)
            if (!TextUtils.isEmpty(content)) dataObj.put("content", content)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return object : NetworkBoundResource2<Map<String, Any>>() {
            override fun loadFromNet(): LiveData<NetResp<Map<String, Any>>> {
                // dataObj.toString() runs inside loadFromNet. The JSON text is therefore produced
                // when the resource asks for the network call, not when addInteractive returns.
                return RetrofitManager.exec(service.addInteractive(
                        BodyBuilder.build(dataObj.toString())))
            }
        }.asLiveData()
    }
}
