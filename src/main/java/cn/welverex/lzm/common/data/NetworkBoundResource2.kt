package cn.welverex.lzm.common.data

/**
 * A network-only NetworkBoundResource: no cache, the same response handling.
 */
abstract class NetworkBoundResource2<T> : NetworkBoundResource<T, Any>() {
    override fun useCache() = false

    /** The response's data; when it is null the load still ends as an error. */
    override fun processResponse(response: NetResp<T>): T? = response.data
}
