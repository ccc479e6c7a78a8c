/*
 * Renders each daily sign-in entry as a list item: a two-line label with the points above the date
 * text, plus a signed badge and selected state that both follow isSignedIn.
 */
package cn.welverex.lzm.member.adapter

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.welverex.lzm.member.R
import cn.welverex.lzm.member.data.bean.SignInfoEntity

import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

class SignAdapter(context: Context, data: List<SignInfoEntity>) : CommonAdapter<SignInfoEntity>(context, R.layout.item_sign_day_layout, data) {
    override fun convert(holder: ViewHolder, entity: SignInfoEntity, position: Int) {
        val tvIntegralValue = holder.getView<TextView>(R.id.tvIntegralValue)
        // For points 5 this yields "+5" then a newline at index 2; points is an Int, so the first
        // newline always ends the number line.
        val sign = "+${entity.points}\n${entity.signDateDesc}"
        val string = SpannableString(sign)
        // Enlarges only the digits, from index 1 up to the newline, so the plus sign keeps the
        // normal size.
        string.setSpan(AbsoluteSizeSpan(QMUIDisplayHelper.dpToPx(20)), 1, sign.indexOf("\n"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        string.setSpan(StyleSpan(Typeface.BOLD), 0, sign.indexOf("\n"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvIntegralValue.text = string
        val ivSigned = holder.getView<ImageView>(R.id.ivSigned)
        // Only the value 1 counts as signed; any other value hides the badge.
        ivSigned.visibility= if (entity.isSignedIn==1)View.VISIBLE else View.GONE
        tvIntegralValue.isSelected = entity.isSignedIn==1
    }

}
