package cn.welverex.lzm.mr.ui.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import cn.welverex.lzm.common.data.Resource
import cn.welverex.lzm.common.data.bean.ListResponse
import cn.welverex.lzm.common.data.bean.PayParameters
import cn.welverex.lzm.mr.bean.MeetingRoom
import cn.welverex.lzm.mr.bean.MeetingRoomOrder
import cn.welverex.lzm.mr.bean.MeetingRoomOrderDetails
import cn.welverex.lzm.mr.bean.MeetingRoomService
import cn.welverex.lzm.mr.bean.ReserveRoom
import cn.welverex.lzm.mr.repo.MeetingRepository

/**
 * Each method passes its arguments unchanged to the repository and returns its LiveData; nothing
 * is cached or transformed here. getRoomList and getOrderList take pageSize before pageNum, and
 * both are Int, so swapped arguments still compile. createOrder yields a loosely typed map, so
 * callers must know its keys.
 */
class MeetingVm : ViewModel() {

    /**
     * Created on first use and shared by every call for the life of this ViewModel; lazy's default
     * mode synchronizes that first creation.
     */
    private val repo: MeetingRepository by lazy { MeetingRepository() }

    /**
     * 获取会议室列表
     * @param pageSize Int
     * @param pageNum Int
     * @return LiveData<Resource<ListResponse<MeetingRoom>>>
     */
    fun getRoomList(pageSize: Int, pageNum: Int): LiveData<Resource<ListResponse<MeetingRoom>>> = repo.getRoomList(pageSize, pageNum)

    /**
     * 获取会议室详情
     * @param roomId Int
     * @return LiveData<Resource<MeetingRoom>>
     */
    fun getRoomDetail(roomId: Int): LiveData<Resource<MeetingRoom>> = repo.getRoomDetail(roomId)

    /**
     * 获取订单列表
     * @param pageSize Int
     * @param pageNum Int
     * @param orderStatus Int
     * @return LiveData<Resource<ListResponse<MeetingRoomOrder>>>
     */
    fun getOrderList(pageSize: Int, pageNum: Int, orderStatus: Int): LiveData<Resource<ListResponse<MeetingRoomOrder>>> =
            repo.getOrderList(pageSize, pageNum, orderStatus)

    /**
     * 获取已被预定的日期
     * @param roomId Int
     * @return LiveData<Resource<ReserveRoom>>
     */
    fun getBookDates(roomId: Int): LiveData<Resource<ReserveRoom>> = repo.getBookDates(roomId)

    /**
     * 创建会议室订单
     * @param room MeetingRoom
     * @return LiveData<Resource<Map<String, Any>>>
     */
    fun createOrder(room: MeetingRoom): LiveData<Resource<Map<String, Any>>> = repo.createOrder(room)

    /**
     * 支付
     * @param orderId Int
     * @param payType Int
     * @return LiveData<Resource<PayParameters>>
     */
    fun payOrder(orderId: Int, payType: Int): LiveData<Resource<PayParameters>> =
            repo.payOrder(orderId, payType)

    /**
     * 根据会议形式获取服务
     * @param roomId Int 会议室id
     * @param serviceType Int 会议类型
     * @return LiveData<Resource<ListResponse<MeetingRoomService>>>
     */
    fun getRoomServiceList(roomId: Int, serviceType: Int): LiveData<Resource<ListResponse<MeetingRoomService>>> =
            repo.getRoomServiceList(roomId, serviceType)

    /**
     * 订单详情
     * @param orderId Int
     * @return LiveData<Resource<MeetingRoomOrderDetails>>
     */
    fun getOrderDetails(orderId: Int): LiveData<Resource<MeetingRoomOrderDetails>> =
            repo.getOrderDetails(orderId)
}
