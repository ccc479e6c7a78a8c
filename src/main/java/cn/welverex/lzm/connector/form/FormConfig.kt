/*
 * Holds the shared string key named for form entities.
 */
package cn.welverex.lzm.connector.form

object FormConfig {
    const val FORM_ENTITY = "form_entity"
}
