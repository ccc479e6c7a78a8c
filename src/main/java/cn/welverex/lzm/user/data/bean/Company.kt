package cn.welverex.lzm.user.data.bean

/** A company's contacts. */
data class Company(val companyId: Int = 0, val companyName: String? = null)
