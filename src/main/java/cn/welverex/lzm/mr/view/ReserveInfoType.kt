package cn.welverex.lzm.mr.view

/** The four sections of a reservation. */
enum class ReserveInfoType { INFO, DATE, GOODS, SERVICE }
