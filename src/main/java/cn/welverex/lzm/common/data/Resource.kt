package cn.welverex.lzm.common.data

/**
 * A load's state with its data, message and server code.
 */
data class Resource<T>(val state: ResourceState, val data: T?, val message: String?, val code: Int = 0) {
    companion object {
        @JvmStatic
        fun <T> loading(data: T?) = Resource(ResourceState.Loading, data, null)

        @JvmStatic
        fun <T> success(data: T?, message: String?) = Resource(ResourceState.Success, data, message)

        @JvmStatic
        @JvmOverloads
        fun <T> error(message: String?, data: T? = null, code: Int = 0) = Resource(ResourceState.Failure, data, message, code)
    }
}
