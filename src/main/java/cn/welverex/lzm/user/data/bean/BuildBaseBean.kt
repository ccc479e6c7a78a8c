/*
 * Common id and text pair shared by the building, floor and door beans.
 */
package cn.welverex.lzm.user.data.bean

abstract class BuildBaseBean {
  abstract val id: Int
  abstract val text: String?
}
