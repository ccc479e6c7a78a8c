package cn.welverex.lzm.parking.util

import android.text.method.ReplacementTransformationMethod

/**
 * Shows letters in capitals (when allCaps) while the field keeps what was typed.
 */
class AllCapTransformationMethod(private val allCaps: Boolean) : ReplacementTransformationMethod() {
    private val lower = ('a'..'z').toList().toCharArray()
    private val upper = ('A'..'Z').toList().toCharArray()

    override fun getOriginal() = lower

    override fun getReplacement() = if (allCaps) upper else lower
}
