/*
 * Supplies meeting-room data to callers as observable LiveData of Resource. Each public method
 * wraps one MeetingService call in an anonymous NetworkBoundResource2 whose loadFromNet hands the
 * Retrofit Call to RetrofitManager.exec, and then returns asLiveData(). The only state the methods
 * share is the lazily created service proxy. createOrder is the one method with real logic: it
 * flattens a MeetingRoom's bookings, conference services and added services into JSON arrays and
 * builds the request body before the resource is created.
 */
package cn.welverex.lzm.mr.repo

import androidx.lifecycle.LiveData
import cn.welverex.lzm.common.data.NetResp
import cn.welverex.lzm.common.data.NetworkBoundResource2
import cn.welverex.lzm.common.data.Resource
import cn.welverex.lzm.common.data.bean.ListResponse
import cn.welverex.lzm.common.data.bean.PayParameters
import cn.welverex.lzm.common.net.RetrofitManager
import cn.welverex.lzm.common.util.BodyBuilder
import cn.welverex.lzm.common.util.gson
import cn.welverex.lzm.mr.bean.MeetingRoom
import cn.welverex.lzm.mr.bean.MeetingRoomOrder
import cn.welverex.lzm.mr.bean.MeetingRoomOrderDetails
import cn.welverex.lzm.mr.bean.MeetingRoomService
import cn.welverex.lzm.mr.bean.ReserveRoom
import cn.welverex.lzm.mr.bean.getNegotiableText
import cn.welverex.lzm.mr.service.MeetingService
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class MeetingRepository {

    /**
     * Created on first use and then reused by every method of this repository instance, so
     * constructing a repository does no Retrofit setup.
     */
    private val service: MeetingService by lazy {
        RetrofitManager.create(MeetingService::class.java)
    }

    /**
     * pageSize and pageNum go straight into the query string; no paging arithmetic or bounds check
     * happens here.
     */
    fun getRoomList(pageSize: Int, pageNum: Int): LiveData<Resource<ListResponse<MeetingRoom>>> =
        object : NetworkBoundResource2<ListResponse<MeetingRoom>>() {
            override fun loadFromNet(): LiveData<NetResp<ListResponse<MeetingRoom>>> =
                RetrofitManager.exec(service.getRoomList(pageSize, pageNum))
        }.asLiveData()

    fun getRoomDetail(roomId: Int): LiveData<Resource<MeetingRoom>> =
        object : NetworkBoundResource2<MeetingRoom>() {
            override fun loadFromNet(): LiveData<NetResp<MeetingRoom>> =
                RetrofitManager.exec(service.getRoomDetail(roomId))
        }.asLiveData()

    /**
     * orderStatus is passed through unchanged as a query filter and is not validated here.
     */
    fun getOrderList(pageSize: Int, pageNum: Int, orderStatus: Int): LiveData<Resource<ListResponse<MeetingRoomOrder>>> =
        object : NetworkBoundResource2<ListResponse<MeetingRoomOrder>>() {
            override fun loadFromNet(): LiveData<NetResp<ListResponse<MeetingRoomOrder>>> =
                    RetrofitManager.exec(service.getOrderList(pageSize, pageNum, orderStatus))
        }.asLiveData()

    fun getBookDates(roomId: Int): LiveData<Resource<ReserveRoom>> =
        object : NetworkBoundResource2<ReserveRoom>() {
            override fun loadFromNet(): LiveData<NetResp<ReserveRoom>> =
                    RetrofitManager.exec(service.getBookDates(roomId))
        }.asLiveData()

    /**
     * The whole request body is assembled synchronously from room's current contents before the
     * network resource is created.
     */
    fun createOrder(room: MeetingRoom): LiveData<Resource<Map<String, Any>>> {
        // The order-level bookDate comes from the first booking only; with an empty bookList it is
        // sent as an empty string and orderItemList as an empty array.
        val s = if (room.bookList.isNotEmpty()) room.bookList[0].bookDate else ""

        val bookArray = JSONArray()
        for (bookRoom in room.bookList) {
            val obj = JSONObject()
            // A JSONException here is only logged; the object, holding whatever fields were put
            // before the failure, is still appended, so the array always has one entry per
            // booking.
            try {
                obj.put("bookDate", bookRoom.bookDate)
                obj.put("timeAlias", bookRoom.timeAlias)
                obj.put("timeType", bookRoom.timeType)
                obj.put("timeSegment", bookRoom.timeSegment)
                obj.put("priceShowType", bookRoom.priceShowType)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            bookArray.put(obj)
        }

        val goodServiceArray = JSONArray()
        // Conference services send only id and quantity, and a serviceNum of 0 is passed through
        // as is, unlike the added services below.
        for (goodService in room.goodServiceList) {
            val obj = JSONObject()
            try {
                obj.put("serviceId", goodService.serviceId)
                obj.put("serviceNum", goodService.serviceNum)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            goodServiceArray.put(obj)
        }

        val addedServiceArray = JSONArray()
        for (addedService in room.addedServiceList) {
            val obj = JSONObject()
            try {
                obj.put("serviceId", addedService.serviceId)
                // an added service without a quantity is ordered once
                obj.put("serviceNum", if (addedService.serviceNum == 0) 1 else addedService.serviceNum)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            addedServiceArray.put(obj)
        }

        val body = BodyBuilder()
                .put("roomId", room.roomId)
                .put("bookDate", s)
                .put("negotiableTimeDesc", getNegotiableText(room, true))
                .put("recordContent", gson.toJson(room.filedList))
                .put("orderItemList", bookArray)
                .put("conferenceServiceList", goodServiceArray)
                .put("addedServiceList", addedServiceArray)
                .build()

        return object : NetworkBoundResource2<Map<String, Any>>() {
            override fun loadFromNet(): LiveData<NetResp<Map<String, Any>>> =
                    RetrofitManager.exec(service.createOrder(body))
        }.asLiveData()

    }

    /**
     * orderId is sent twice: once as the path segment of the prepay URL and again in the JSON body
     * alongside payType.
     */
    fun payOrder(orderId: Int, payType: Int): LiveData<Resource<PayParameters>> {
        val body: RequestBody = BodyBuilder()
                .put("orderId", orderId)
                .put("payType", payType)
                .build()
        return object : NetworkBoundResource2<PayParameters>() {
            override fun loadFromNet(): LiveData<NetResp<PayParameters>> =
                    RetrofitManager.exec(service.payOrder(orderId, body))
        }.asLiveData()
    }

    /**
     * Both arguments become query parameters of a single GET request.
     */
    fun getRoomServiceList(roomId: Int, serviceType: Int): LiveData<Resource<ListResponse<MeetingRoomService>>> =
        object : NetworkBoundResource2<ListResponse<MeetingRoomService>>() {
            override fun loadFromNet(): LiveData<NetResp<ListResponse<MeetingRoomService>>> =
                    RetrofitManager.exec(service.getServiceList(roomId, serviceType))
        }.asLiveData()

    fun getOrderDetails(orderId: Int): LiveData<Resource<MeetingRoomOrderDetails>> =
        object : NetworkBoundResource2<MeetingRoomOrderDetails>() {
            override fun loadFromNet(): LiveData<NetResp<MeetingRoomOrderDetails>> =
                    RetrofitManager.exec(service.getOrderDetails(orderId))
        }.asLiveData()

}
