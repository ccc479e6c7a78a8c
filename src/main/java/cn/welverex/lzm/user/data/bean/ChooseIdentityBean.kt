/*
 * Plain immutable holder for a required name and describe string.
 */
package cn.welverex.lzm.user.data.bean

data class ChooseIdentityBean(val name: String, val describe: String)
