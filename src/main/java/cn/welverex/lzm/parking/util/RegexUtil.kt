/*
 * Tells whether the whole text is an email address ending in a dot and two or more letters.
 */
package cn.welverex.lzm.parking.util

object RegexUtil {
    private val email = Regex("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$")

    fun checkEmail(text: String) = email.matches(text)
}
