package cn.welverex.lzm.ts.dialog

import android.app.AlertDialog
import android.content.Context

import org.json.JSONArray

/**
 * Picks several of a field's options (a JSON array of texts); the chosen ones come back joined by
 * commas, those already in the field's text ticked at the start.
 */
class MultiSelectDialog(context: Context, fieldValue: String, current: String, private val onResult: (String) -> Unit) {
    private val options = runCatching { JSONArray(fieldValue).let { a -> List(a.length()) { a.getString(it) } } }.getOrDefault(listOf())
    private val checked = BooleanArray(options.size) { options[it] in current.split(",") }
    private val dialog = AlertDialog.Builder(context)
            .setMultiChoiceItems(options.toTypedArray(), checked) { _, which, isChecked -> checked[which] = isChecked }
            .setPositiveButton("确定") { _, _ -> onResult(options.filterIndexed { i, _ -> checked[i] }.joinToString(",")) }
            .setNegativeButton("取消", null)
            .create()

    fun show() = dialog.show()
}
