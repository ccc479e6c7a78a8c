/*
 * Request codes and extra keys shared by the building, floor and door selection screens.
 */
package cn.welverex.lzm.user.config

const val CHOOSE_BUILD_REQUEST_CODE = 1

const val CHOOSE_FLOOR_REQUEST_CODE = 2

const val CHOOSE_DOOR_REQUEST_CODE = 3

const val BUILD_BEAN_KEY = "build_bean"

const val BUILD_ID_KEY = "build_id"

const val FLOOR_BEAN_KEY = "floor_bean"

const val FLOOR_ID_KEY = "floor_id"

const val DOOR_BEAN_KEY = "door_bean"
