/*
 * Sign-in summary with a mutable list of daily entries, empty by default.
 */
package cn.welverex.lzm.member.data.bean

class SignDetailInfoEntity {
    var incrementPoints: Int=0
    var isSignedIn: Int=0
    var signTimes: Int=0
    var signList:ArrayList<SignInfoEntity> = arrayListOf()
}
