/*
 * String keys for reservation and service result data, plus integer flags marking goods versus
 * added-service pages.
 */
package cn.welverex.lzm.mr

const val ROOM_SERVICE_RESULT_DATA = "room_service_result_data"

const val RESERVE_INFO_JSON = "reserve_info_json"
const val RESERVE_DATE_JSON = "reserve_date_entity"//预定时间

const val ADDED_SERVICE_PAGE = 2//增值服务标识
const val GOOD_SERVICE_PAGE = 1//商品服务标识
