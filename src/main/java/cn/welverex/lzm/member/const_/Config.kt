package cn.welverex.lzm.member.const_

/**
 * 夺宝说明文档 地址链接
 */
const val INDIANA_DOLPHIN_SHOW="https://static.example/clause/treasure.html"
