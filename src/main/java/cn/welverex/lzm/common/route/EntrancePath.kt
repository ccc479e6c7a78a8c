/*
 * ARouter paths of the entrance module's guard and instructions screens.
 */
package cn.welverex.lzm.common.route

object EntrancePath {
    const val ENTRANCE_GUARD = "/entrance/EntranceGuardActivity"
    const val INSTRUCTIONS = "/entrance/InstructionsActivity"
}
