/*
 * Keeps route paths for parking payment and parking invoice screens under "/parking/". It also
 * holds one service path that looks up plate numbers.
 */
package cn.welverex.lzm.common.route

object ParkingPath {
    /**
     * PAY_CAR_FARE and PAY_CAR_FREE differ by one letter but point to different activities.
     */
    const val PAY_CAR_FARE = "/parking/PayCarFareActivity" // 支付
    const val PAY_CAR_FREE = "/parking/PayFreeCarActivity" // 免费车支付

    const val PAY_CAR_LIST = "/parking/PayDetailHistoryActivity" // 缴费记录
    const val PAY_CAR_DETAIL = "/parking/PayDetailActivity" // 缴费详情
    const val PAY_CAR_VIP = "/parking/PayVipCarActivity" // 月卡缴费

    /* 停车发票 */
    const val PAY_CAR_INVOICE_LIST = "/parking/InvoiceListActivity" // 可开票列表
    /**
     * The invoicing paths run from the list of billable items through issuing, success, records
     * and detail.
     */
    const val PAY_CAR_INVOICING = "/parking/InvoicingActivity" // 开发票
    const val PAY_CAR_INVOICING_SUCCESS = "/parking/InvoiceSuccessActivity" // 开票成功
    const val PAY_CAR_INVOICE_RECORD_LIST = "/parking/InvoiceRecordListActivity" // 开票记录
    const val PAY_CAR_INVOICE_RECORD_DETAIL = "/parking/InvoiceDetailActivity" // 开票详情
    const val PAY_CAR_INVOICING_MORE = "/parking/InvoiceMoreContentActivity" // 更多项目
    const val ADD_INVOICE_HEADER = "/parking/AddInvoiceHeaderActivity" // 新增抬头
    const val PAY_CAR_HANDLE_KNOW = "/parking/PayHandleKnowActivity" // 无感支付须知

    /* 服务名称 */
    const val CAR_PLATE_NUMBER_SERVICE_IMPL = "/parking/CarPlateNumberServiceImpl" // 获取车牌

}
