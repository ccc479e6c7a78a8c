/*
 * Contract for reporting input presence, submit readiness and the collected form result.
 */
package cn.welverex.lzm.connector.form

interface FormInputResult {
    fun hasInput(): Boolean
    fun checkSubmitEnable(): Boolean
    fun formResult(): FormTemplateDetailEntity?
}
