package cn.welverex.lzm.user.data.bean

/** A login's answer: the token and who signed in. */
data class LoginResp(val token: String?, val user: User?) {
    data class User(val userId: Int?, val phone: String?, val nickname: String?, val avatar: String?, val gender: Int = 0)
}
