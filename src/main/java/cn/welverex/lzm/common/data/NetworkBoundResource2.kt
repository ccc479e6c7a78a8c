package cn.welverex.lzm.common.data

/**
 * A network-only NetworkBoundResource: no cache, the same response handling.
 */
abstract class NetworkBoundResource2<T> : NetworkBoundResource<T, Any>() {
    override fun useCache() = false
}
