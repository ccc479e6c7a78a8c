/*
 * Turns meeting-room prices into display text and styled spans. Every Int and Float
 * toMeetRoomPrice overload funnels into the Float overload that takes hasService, which picks a
 * free label, a formatted price, a negotiable label or a starting price with a time suffix. Goods
 * and service counts are reduced to that 0/1 flag first. The list-based overload builds the suffix
 * through toNegotiableTimeDesc and toTimeDesc, which merge back-to-back slots. getColorTextPrice
 * goes Int to Float to String, then sizes and colours the mark, the number and any text from '起'
 * on.
 */
package cn.welverex.lzm.mr

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan

import androidx.core.content.ContextCompat

import cn.welverex.lzm.common.util.ResUtil
import cn.welverex.lzm.common.util.toPrice

import com.qmuiteam.qmui.util.QMUIDisplayHelper

/**
 * Used only when the whole list is negotiable and showNegotiableText is true.
 */
const val NEGOTIABLE_TEXT = "(面议)"

/**
 * 根据商品数，增值服务数、是否需要判断支持自定义时间段 获取 会议室 价格
 * @param isAllNegotiable 是否支持自定义时间段
 */
fun Int?.toMeetRoomPrice(
    negotiableTimeDesc: String?,
    showNegotiableTimeDesc: Boolean = true,
    goodsNum: Int = 0,
    addedServiceNum: Int = 0,
    isAllNegotiable: Boolean
): String {
    // Widens the price to Float, keeping null, so the Float overloads decide the free and
    // negotiable cases.
    return this?.toFloat().toMeetRoomPrice(
        negotiableTimeDesc,
        showNegotiableTimeDesc = showNegotiableTimeDesc,
        goodsNum = goodsNum,
        addedServiceNum = addedServiceNum,
        isAllNegotiable = isAllNegotiable
    )
}

/**
 * 根据商品数，增值服务数、是否需要判断支持自定义时间段 获取 会议室 价格
 * @param isAllNegotiable 是否支持自定义时间段
 * @param hasService 是否能搜到商品/增值服务 此时为了拼接 价格
 */
fun Int?.toMeetRoomPrice(
    negotiableTimeDesc: String?,
    showNegotiableTimeDesc: Boolean = true,
    hasService: Int,
    isAllNegotiable: Boolean
): String {
    // Same widening, but hasService is passed straight through instead of being derived from goods
    // counts.
    return this?.toFloat().toMeetRoomPrice(
        negotiableTimeDesc,
        showNegotiableTimeDesc = showNegotiableTimeDesc,
        hasService = hasService,
        isAllNegotiable = isAllNegotiable
    )
}

/**
 * 根据商品数，增值服务数、是否需要判断支持自定义时间段 获取 会议室 价格
 * @param isAllNegotiable 是否支持自定义时间段
 */
fun Float?.toMeetRoomPrice(
    negotiableTimeDesc: String?,
    showNegotiableTimeDesc: Boolean = true,
    goodsNum: Int = 0,
    addedServiceNum: Int = 0,
    isAllNegotiable: Boolean
): String {//state 1：不需要查询商品 -》 面议  2：有商品，无商品  3：没有 -》 显示原价  4：无货商品没有 -》 起价
    return toMeetRoomPrice(
        negotiableTimeDesc,
        showNegotiableTimeDesc = showNegotiableTimeDesc,
        hasService = when {
            // Any positive goods or added-service count yields 1, which later blocks the
            // negotiable label; e.g. goodsNum 0 and addedServiceNum 2 gives 1, while both zero
            // gives 0.
            goodsNum > 0 || addedServiceNum > 0 -> 1//需要查询商品 -》 有商品or无商品
            else -> 0//无商品 -》 原价
        },
        isAllNegotiable = isAllNegotiable
    )
}


/**
 * 根据商品数，增值服务数、是否需要判断支持自定义时间段 获取 会议室 价格
 * @param isAllNegotiable 是否支持自定义时间段
 * @param hasService 是否能搜到商品/增值服务 此时为了拼接 价格
 */
fun Float?.toMeetRoomPrice(
    negotiableTimeDesc: String?,
    showNegotiableTimeDesc: Boolean = true,
    hasService: Int,
    isAllNegotiable: Boolean
): String {//state 1：不需要查询商品 -》 面议  2：有商品，无商品  3：没有 -》 显示原价  4：无货商品没有 -》 起价
    // With no time description the suffix logic is skipped: null or 0f gives the free string
    // resource, and e.g. 88f gives 88f.toPrice().
    return if (negotiableTimeDesc.isNullOrEmpty()) {//未设置自定义时间段的价格
        when (this) {
            null, 0f -> ResUtil.str(R.string.free)
            else -> this.toPrice()
        }
    } else {//设置了自定义时间段的价格
        (fun(p: Float): String {
            // The suffix is "起" plus the description when showNegotiableTimeDesc is true,
            // otherwise just "起"; the same formatter serves both the real-price and the zero-price
            // branches.
            val timeDesc = when (showNegotiableTimeDesc) {
                true -> "起$negotiableTimeDesc"
                else -> "起"
            }
            return p.toPrice(desc = timeDesc)
        }).run {
            when {
                // A real price wins over every flag, so isAllNegotiable and hasService matter only
                // when the price is null or 0f.
                this@toMeetRoomPrice != null && this@toMeetRoomPrice != 0f -> this(this@toMeetRoomPrice)//如果有价格，显示价格
                // The negotiable label needs a null or 0f price, hasService other than 1 and
                // isAllNegotiable; e.g. price 0f with hasService 1 falls through to a zero
                // starting price instead.
                hasService != 1 && isAllNegotiable -> ResUtil.str(R.string.negotiable)//没有查到商品 -》可以查自定义时间段价格 -》 面议
                else -> this(0f)//有商品，无价格 -》 起价
            }
        }
    }
}

/**
 * The list is converted with toNegotiableTimeDesc's defaults, so isAllNegotiable is not passed on
 * and a non-empty list always gives the "(面议：...)" form here.
 */
fun Float?.toMeetRoomPrice(
    negotiableList: List<String>?,
    showNegotiableTimeDesc: Boolean = true,
    goodsNum: Int = 0,
    addedServiceNum: Int = 0,
    isAllNegotiable: Boolean
): String {
    return toMeetRoomPrice(
        negotiableList.toNegotiableTimeDesc(),
        showNegotiableTimeDesc,
        goodsNum,
        addedServiceNum,
        isAllNegotiable
    )
}

fun List<String>?.toNegotiableTimeDesc(
    isAllNegotiable: Boolean = false,
    showNegotiableText: Boolean = true
): String {
    // A null or empty list gives "", which the price overloads treat as no custom slots;
    // isAllNegotiable replaces the slot list with NEGOTIABLE_TEXT, or with "" when
    // showNegotiableText is false.
    return when {
        isNullOrEmpty() -> ""
        isAllNegotiable -> when {
            showNegotiableText -> NEGOTIABLE_TEXT
            else -> ""
        }
        else -> "(面议：${toTimeDesc()})"
    }
}

/**
 * 将面议时段转化为表达 例：['08:00-09:00', '09:00-10:00', '11:00-12:00'] -》 08:00-10:00;11:00-12:00
 */
fun List<String>?.toTimeDesc(
    timeSplit: String = ";"
): String {
    return when {
        isNullOrEmpty() -> ""
        else -> {
            // Only the first element is checked; if it has no '-', all entries are joined as they
            // are, without merging.
            when (this.first().contains("-")) {
                true -> {
                    val list = mutableListOf<String>()
                    var start = ""
                    var end = ""
                    // Trace of the documented example: index 0 sets start 08:00 and end 09:00;
                    // index 1 begins at 09:00, equal to end, so end becomes 10:00; index 2 begins
                    // at 11:00, so 08:00-10:00 is saved and start and end become 11:00 and 12:00,
                    // which the final check adds.
                    for ((index, s) in this.withIndex()) {
                        try {
                            // An entry with no '-' throws on destructuring and is skipped by the
                            // catch; with more than one '-', parts after the second are ignored.
                            val (s1, e1) = s.split("-")
                            if (index == 0) {
                                start = s1
                                end = e1
                                continue
                            }
                            if (s1 != end) {
                                list.add("${start}-${end}")
                                start = s1
                            }//合并连续的时间段
                            end = e1
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // Adds the open range unless nothing was parsed or it equals the last saved
                    // range; e.g. ['08:00-09:00', '08:00-09:00'] yields a single 08:00-09:00.
                    if (start.isNotEmpty() && (list.isEmpty() || list.last() != "${start}-${end}")) {
                        list.add("${start}-${end}")
                    }
                    list.joinToString(timeSplit)
                }
                else -> this.joinToString(timeSplit)
            }
        }
    }
}

/** toMeetRoomPrice called with the price as its first argument. */
@JvmName("toMeetRoomPriceOf")
fun toMeetRoomPrice(price: Int?, negotiableTimeDesc: String?, needDate: Boolean = true, services: Int = 0, addition: Int = 0, allNegotiable: Boolean): String =
    price.toMeetRoomPrice(negotiableTimeDesc, needDate, services, addition, allNegotiable)

/**
 * Java-facing form with the price first; it forwards to the hasService overload unchanged.
 */
@JvmName("toMeetRoomPriceWithService")
fun toMeetRoomPrice(price: Int?, negotiableTimeDesc: String?, showNegotiableTimeDesc: Boolean, hasService: Int, isAllNegotiable: Boolean): String =
    price.toMeetRoomPrice(negotiableTimeDesc, showNegotiableTimeDesc, hasService, isAllNegotiable)

/**
 * needDate becomes showNegotiableTimeDesc and isReversed becomes isAllNegotiable; the goods counts
 * default to 0, so hasService is 0, and a null or 0f price with isReversed true gives the
 * negotiable label.
 */
@JvmName("toMeetRoomPriceReversed")
fun toMeetRoomPrice(price: Int?, negotiableTimeDesc: String?, needDate: Boolean, isReversed: Boolean): String =
    price.toMeetRoomPrice(negotiableTimeDesc, needDate, isAllNegotiable = isReversed)

/**
 * 返回会议室封面
 */
fun String?.toRoomCoverImg(): String? = (this?.run {
    // Keeps only the text before the first comma, e.g. "a.jpg,b.jpg" gives "a.jpg"; null gives "",
    // so the nullable return is never null here.
    if (contains(",")) substringBefore(',') else this
} ?: "")

//会议室价格 颜色样式
@JvmName("roomCoverImgOf") fun toRoomCoverImg(coverImg: String?): String? = coverImg.toRoomCoverImg()

/** getColorTextPrice with the price colour named colorId or textColor; the price is never bold here. */
@JvmName("colorTextPriceOf")
fun String?.getColorTextPrice(context: Context, markSize: Int = 12, priceSize: Int = 18, isBold: Boolean = false, needModifyPriceColor: Boolean = true,
                              colorId: Int = R.color.color_ff3c3c, textColor: Int = colorId): SpannableStringBuilder =
    getColorTextPrice(context, markSize, priceSize, needModifyColor = needModifyPriceColor, priceColor = textColor)

fun Int?.getColorTextPrice(
    context: Context,
    markSize: Int = 12,
    priceSize: Int = 18,
    defaultSize: Int = priceSize,
    needModifySize: Boolean = true,
    needModifyColor: Boolean = true
): SpannableStringBuilder {
    // Null stays null through each step, so a null price ends as an empty builder styled by the
    // no-price branch.
    return this?.toFloat().getColorTextPrice(
        context,
        markSize,
        priceSize,
        defaultSize,
        needModifySize,
        needModifyColor
    )
}

//会议室价格 颜色样式
fun Float?.getColorTextPrice(
    context: Context,
    markSize: Int = 12,
    priceSize: Int = 18,
    defaultSize: Int = priceSize,
    needModifySize: Boolean = true,
    needModifyColor: Boolean = true
): SpannableStringBuilder {
    // The toPrice output decides the branch below: the two-part styling applies only when that
    // text starts with the rmb mark resource.
    return this?.toPrice().getColorTextPrice(
        context,
        markSize,
        priceSize,
        defaultSize,
        needModifySize,
        needModifyColor
    )
}

//会议室价格 颜色样式
fun String?.getColorTextPrice(
    context: Context,
    markSize: Int = 12,
    priceSize: Int = 18,
    defaultSize: Int = priceSize,
    needModifySize: Boolean = true,
    needModifyColor: Boolean = true,
    priceColor: Int = R.color.color_ff3c3c,
    afterPriceColor: Int = R.color.c4,
    noPriceColor: Int = R.color.c4
): SpannableStringBuilder {
    // Null or empty input builds an empty builder, and the spans below then cover an empty range.
    val priceText: String = if (this.isNullOrEmpty()) "" else this
    val builder = SpannableStringBuilder(priceText)
    try {
        val mark = ResUtil.str(R.string.rmb_mark)
        //是否需要修改字体，修改颜色
        fun setSpecialSpan(size: Int?, color: Int?, start: Int, end: Int) {
            // The size span is set only when size is non-null and needModifySize is true, and the
            // colour span only when colour is non-null and needModifyColor is true; each setSpan
            // is caught separately, so a failed size span does not stop the colour span.
            if (size != null && needModifySize) {
                try {
                    builder.setSpan(
                        AbsoluteSizeSpan(QMUIDisplayHelper.sp2px(context, size)),
                        start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )//绝对字体设置
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // This returns only from the local function, which lets callers pass a null colour to
            // set just the size.
            if (color == null) return

            if (needModifyColor) {
                try {
                    builder.setSpan(
                        ForegroundColorSpan(
                            ContextCompat.getColor(
                                context, color
                            )
                        ), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )//字体颜色
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        // The mark is assumed to occupy index 0 alone: range 0 to 1 gets markSize and 1 to the end
        // gets priceSize, both without colour yet.
        if (this?.startsWith(mark) == true) {//有价格 两段式价格
            setSpecialSpan(markSize, null, 0, 1)//标识
            setSpecialSpan(priceSize, null, 1, builder.length)//数字

            try {//颜色 分割 起
                // Finds the first '起'; e.g. a one-character mark followed by "88起" gives subStart
                // 3, so 0 to 3 get priceColor and 3 to the end get afterPriceColor.
                var subStart = -1
                for ((indexSub, c) in this.withIndex()) {
                    if (c == '起') {
                        subStart = indexSub
                        break
                    }
                }
                if (subStart >= 0) {//'起' 字前后设置不同的颜色
                    setSpecialSpan(null, priceColor, 0, subStart)
                    setSpecialSpan(null, afterPriceColor, subStart, builder.length)
                } else {//直接设置颜色
                    setSpecialSpan(null, priceColor, 0, builder.length)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {//面议系列
            // Text without the mark, such as a free or negotiable label, gets defaultSize and
            // noPriceColor over its whole length.
            setSpecialSpan(defaultSize, noPriceColor, 0, builder.length)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return builder
}
