package cn.welverex.lzm.member.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/** The member's growth value under the level cards, with the level now looked at. */
class VipLevelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
    private var growth = 0
    private var position = 0

    fun setGrowthValue(value: Int) {
        growth = value
        show()
    }

    fun scrollTo(position: Int) = scrollToPosition(position)

    fun scrollToPosition(position: Int) {
        this.position = position
        show()
    }

    private fun show() {
        text = "当前成长值 $growth · L${position + 1}"
    }
}
