/*
 * Animator listener whose end callback only passes through to the adapter's default, adding
 * nothing.
 */
package cn.welverex.lzm.common.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

internal class LoadingViewAnimatorListener() : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
    }
}
