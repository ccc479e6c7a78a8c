/*
 * Passes each parking call straight through to one ParkingRepository held for the ViewModel's life
 * and returns the repository's result unchanged.
 */
package cn.welverex.lzm.parking.ui.vm

import androidx.lifecycle.ViewModel

import cn.welverex.lzm.parking.repo.ParkingRepository

class ParkingVm : ViewModel() {
    private val repo = ParkingRepository()

    fun getPaymentInfo(carPlate: String) = repo.getPaymentInfo(carPlate)

    fun getCardInfo(carPlate: String) = repo.getCardInfo(carPlate)

    fun getRules(carPlate: String) = repo.getRules(carPlate)

    fun loadParkingAdv() = repo.loadParkingAdv()

    fun loadYJYHomeUrl(longitude: String, latitude: String, userPhone: String) = repo.loadYJYHomeUrl(longitude, latitude, userPhone)

    /**
     * The nullable plate, entry time and order number reach the repository as given; no check or
     * default is applied here.
     */
    fun carOrder(carPlate: String?, receivableAmount: Int, inTime: String?, thirdOrderNo: String?, parkingTime: Int, payType: Int) =
        repo.carOrder(carPlate, receivableAmount, inTime, thirdOrderNo, parkingTime, payType)

    fun charge(carPlate: String?, cardId: Int, monthNum: Int, payAmount: Int, validityTime: String?, payType: Int) =
        repo.charge(carPlate, cardId, monthNum, payAmount, validityTime, payType)

    fun getPayHistory(orderSn: String) = repo.getPayHistory(orderSn)
}
