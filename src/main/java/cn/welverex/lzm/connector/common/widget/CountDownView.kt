package cn.welverex.lzm.connector.common.widget

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Counts down to zero, showing the time left as "d天 hh:mm:ss"; tells its listener when it ends.
 */
class CountDownView(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    private var timer: CountDownTimer? = null
    private var listener: OnFinishListener? = null

    fun setOnFinishListener(listener: OnFinishListener) {
        this.listener = listener
    }

    /** Starts counting down from millis, replacing any running count. */
    fun setStarTime(millis: Long) {
        timer?.cancel()
        show(millis)
        timer = object : CountDownTimer(millis, 1000) {
            override fun onTick(left: Long) = show(left)

            override fun onFinish() {
                show(0)
                listener?.onFinish()
            }
        }.start()
    }

    fun onStopTime() {
        timer?.cancel()
        timer = null
    }

    private fun show(millis: Long) {
        val s = millis / 1000
        text = String.format("%d天 %02d:%02d:%02d", s / 86400, s / 3600 % 24, s / 60 % 60, s % 60)
    }

    interface OnFinishListener {
        fun onFinish()
    }
}
