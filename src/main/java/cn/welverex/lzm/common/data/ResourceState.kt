/*
 * The three states a Resource can hold, set by its factories.
 */
package cn.welverex.lzm.common.data

enum class ResourceState {
    Loading, Success, Failure
}
