package cn.welverex.lzm.common.data.bean

/**
 * A temporary (STS) credential for uploading to the object storage: where (endpoint, bucket) and
 * the address that uploaded files are served from (host).
 */
data class OssToken(
        val accessKeyId: String,
        val accessKeySecret: String,
        val securityToken: String,
        val endpoint: String,
        val bucket: String,
        val host: String
)
