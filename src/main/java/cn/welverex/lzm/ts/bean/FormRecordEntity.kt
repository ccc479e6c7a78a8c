package cn.welverex.lzm.ts.bean

import java.io.Serializable

/** A submitted form: its category, and its fields as JSON (categoryContent), parsed into dataList. */
data class FormRecordEntity(
        val categoryName: String? = null,
        val categoryContent: String? = null,
        val dataList: MutableList<FiledSubmitEntity> = mutableListOf()
) : Serializable
