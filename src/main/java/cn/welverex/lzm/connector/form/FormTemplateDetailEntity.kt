package cn.welverex.lzm.connector.form

import java.io.Serializable

/** A form template: its fields in order, each with the value filled in. */
data class FormTemplateDetailEntity(val templateKey: String? = null, val fields: MutableList<FormTemplateEntity> = mutableListOf(), val templateName: String? = null) : Serializable
