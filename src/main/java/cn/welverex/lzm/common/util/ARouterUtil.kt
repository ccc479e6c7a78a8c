/*
 * Wraps the ARouter singleton. navigation(path) returns what the route resolves to, and the
 * context overloads open a screen. The vararg overloads hand their extras to build(), which
 * flattens them into alternating keys and values. It then puts each value on the Postcard with the
 * typed method that matches its runtime type.
 */
package cn.welverex.lzm.common.util

import android.content.Context
import android.os.Parcelable

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter

import java.io.Serializable

/**
 * ARouter in one place: a route's Fragment or IProvider, or a screen opened with its extras.
 */
class ARouterUtil {
    companion object {
        /**
         * Returns the same singleton as getARouter(); JvmName keeps this getter's Java name from
         * clashing with that function.
         */
        @get:JvmName("aRouter")
        val aRouter: ARouter
            get() = ARouter.getInstance()

        fun getARouter(): ARouter = ARouter.getInstance()

        /** The route's Fragment or IProvider, or null when nothing answers the path. */
        fun navigation(path: String): Any? = getARouter().build(path).navigation()

        /**
         * params runs on the fresh Postcard and must return it, as in { withString("id", id) },
         * before navigating from context.
         */
        fun navigation(path: String, context: Context, params: Postcard.() -> Postcard): Any? =
                getARouter().build(path).params().navigation(context)

        /**
         * Extras come as key/value pairs, as Pairs, or as one array of alternating keys and values.
         */
        fun navigation(context: Context?, path: String, vararg extras: Any?) {
            build(path, extras).navigation(context)
        }

        fun navigation(context: Context?, path: String, callback: NavigationCallback, vararg extras: Any?) {
            build(path, extras).navigation(context, callback)
        }

        private fun build(path: String, extras: Array<out Any?>): Postcard {
            val postcard = getARouter().build(path)
            val flat = ArrayList<Any?>()
            // A single array argument is unwrapped, so navigation(ctx, path, arrayOf("id", 1))
            // works like navigation(ctx, path, "id", 1).
            for (extra in if (extras.size == 1 && extras[0] is Array<*>) extras[0] as Array<*> else extras) {
                // Pair("id", 1) adds "id" then 1, so Pairs and loose key/value pairs can be mixed.
                if (extra is Pair<*, *>) flat.add(extra.first).also { flat.add(extra.second) } else flat.add(extra)
            }
            // Steps over key/value pairs; a trailing odd element is ignored, e.g. with 3 elements
            // only i = 0 runs, and an empty list runs nothing.
            for (i in 0 until flat.size - 1 step 2) {
                // Any key object is turned into a string, so a null key becomes "null".
                val key = flat[i].toString()
                // Values of any other type, including null, are skipped. The specific branches
                // come before Serializable because String and the boxed numbers are Serializable
                // too.
                when (val value = flat[i + 1]) {
                    is String -> postcard.withString(key, value)
                    is Int -> postcard.withInt(key, value)
                    is Long -> postcard.withLong(key, value)
                    is Boolean -> postcard.withBoolean(key, value)
                    is Float -> postcard.withFloat(key, value)
                    is Double -> postcard.withDouble(key, value)
                    is Parcelable -> postcard.withParcelable(key, value)
                    is Serializable -> postcard.withSerializable(key, value)
                }
            }
            return postcard
        }
    }
}
