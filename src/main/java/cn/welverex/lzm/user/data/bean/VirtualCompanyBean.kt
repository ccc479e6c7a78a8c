package cn.welverex.lzm.user.data.bean

/**
 * 虚拟公司信息
 */
data class VirtualCompanyBean(
    val companyId: Int,
    val name: String?
)
