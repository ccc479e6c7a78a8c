/*
 * Shows a single centred TextView with a fixed invalid-QR-code heading, followed by the text that
 * lunch() passes in the intent extra.
 */
package cn.welverex.lzm.common.ui

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.widget.TextView

/**
 * Shows a scanned text that is no code of the app.
 */
class ScanInvalidActivity : BaseActivity() {
    companion object {
        private const val TEXT_KEY = "text"

        /**
         * The text travels to setup() as the TEXT_KEY extra.
         */
        fun lunch(context: Context, text: String) {
            context.startActivity(Intent(context, ScanInvalidActivity::class.java).putExtra(TEXT_KEY, text))
        }
    }

    override fun setup() {
        setContentView(TextView(this).apply {
            gravity = Gravity.CENTER
            text = "无效的二维码\n\n" + intent.getStringExtra(TEXT_KEY)
        })
    }
}
