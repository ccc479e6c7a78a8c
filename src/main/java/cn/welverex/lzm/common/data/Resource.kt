/*
 * Wraps a load's state with optional data; each factory fixes the state, success defaults its
 * message to "", loading has no message, and code stays 0 unless error gets one.
 */
package cn.welverex.lzm.common.data

/**
 * A load's state with its data, message and server code.
 */
data class Resource<out T>(val state: ResourceState, val data: T?, val message: String?, val code: Int = 0) {
    fun isSuccess() = state == ResourceState.Success

    /**
     * A Loading resource is neither success nor error.
     */
    fun isError() = state == ResourceState.Failure

    companion object {
        @JvmStatic
        @JvmOverloads
        fun <T> loading(data: T? = null) = Resource(ResourceState.Loading, data, null)

        @JvmStatic
        @JvmOverloads
        fun <T> success(data: T?, message: String? = "") = Resource(ResourceState.Success, data, message)

        @JvmStatic
        @JvmOverloads
        fun <T> error(message: String?, data: T? = null, code: Int = 0) = Resource(ResourceState.Failure, data, message, code)
    }
}
