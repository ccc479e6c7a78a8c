/*
 * Holds two guide steps, each a text paired with an image resource id.
 */
package cn.welverex.lzm.member.data.bean

data class TaskRuleInfo(
    val rule1: String,
    val img1: Int,
    val rule2: String,
    val img2: Int
)
