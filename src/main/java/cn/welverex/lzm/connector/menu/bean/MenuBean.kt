/*
 * Describes one menu section: its position, the Views it shows, a column count, title and
 * more-link settings, click listeners, style codes and optional background resources. Equality and
 * hashing cover every property, so two beans match only when all of them match, down to the same
 * View instances in the same order.
 */
package cn.welverex.lzm.connector.menu.bean

import android.view.View

/**
 * 说明:menu对象
 */
data class MenuBean(var position:Int = 0,
               val viewList:List<View>,
               var viewType:Int = 1,
               var showTitle:Boolean = false,
               var title:String? = null,
               var showMore:Boolean = false,
               var columnNum:Float,  //列数据
               var isRecommendGroup:Boolean = false,
               var moreClickListener:View.OnClickListener? = null,
               var titleClickListener: View.OnClickListener? = null,
               var recommendGroupTitle:List<String>? = null,
               var groupModule:String = "",
               var showBottomLine:Boolean = false,
               var showTitleLine:Boolean = false,
               var itemStyle:Int = 10, //子item点击样式
               var viewStyle:Int = 11, //样式
               var titleGradientBgColorResList:List<Int>? = null,  //标题背景颜色渐变色
               var contentBgRes:Int? = null // 控件背景颜色
){

    override fun equals(other: Any?): Boolean {
        // Same reference returns true at once; otherwise every property must match, with viewList
        // and recommendGroupTitle compared element by element in order and the listeners through
        // their own equals.
        return if (this === other) true
        else other is MenuBean
                && other.position == position
                && other.viewList == viewList
                && other.viewType == viewType
                && other.showTitle == showTitle
                && other.title == title
                && other.showMore == showMore
                && other.columnNum.compareTo(columnNum) == 0
                && other.isRecommendGroup == isRecommendGroup
                && other.moreClickListener == moreClickListener
                && other.titleClickListener == titleClickListener
                && other.recommendGroupTitle == recommendGroupTitle
                && other.groupModule == groupModule
                && other.showBottomLine == showBottomLine
                && other.showTitleLine == showTitleLine
                && other.itemStyle == itemStyle
                && other.viewStyle == viewStyle
                && other.titleGradientBgColorResList == titleGradientBgColorResList
                && other.contentBgRes == contentBgRes
    }

    /**
     * All properties are var and all feed the hash, so changing one while the bean is a key in a
     * hash map or set leaves it in the wrong bucket.
     */
    override fun hashCode(): Int {
        // Folds the properties in declaration order with factor 31; booleans add 1 or 0 and null
        // fields add 0. For position 0 and an empty viewList the value is 31*0 + 1 = 1, then
        // viewType 1 makes it 31*1 + 1 = 32.
        var result = position
        result = 31 * result + viewList.hashCode()
        result = 31 * result + viewType
        result = 31 * result + (if (showTitle) 1 else 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (if (showMore) 1 else 0)
        // equals compares columnNum with compareTo, so NaN matches NaN and 0.0f differs from
        // -0.0f, which agrees with the Float hash used here.
        result = 31 * result + columnNum.hashCode()
        result = 31 * result + (if (isRecommendGroup) 1 else 0)
        result = 31 * result + (moreClickListener?.hashCode() ?: 0)
        result = 31 * result + (titleClickListener?.hashCode() ?: 0)
        result = 31 * result + (recommendGroupTitle?.hashCode() ?: 0)
        result = 31 * result + groupModule.hashCode()
        result = 31 * result + (if (showBottomLine) 1 else 0)
        result = 31 * result + (if (showTitleLine) 1 else 0)
        result = 31 * result + itemStyle
        result = 31 * result + viewStyle
        result = 31 * result + (titleGradientBgColorResList?.hashCode() ?: 0)
        result = 31 * result + (contentBgRes?.hashCode() ?: 0)
        return result
    }

    /**
     * Prints every property, with each View and listener shown through its own toString.
     */
    override fun toString(): String {
        return "MenuBean(position=$position, viewList=$viewList, viewType=$viewType, showTitle=$showTitle, title=$title, showMore=$showMore, columnNum=$columnNum, isRecommendGroup=$isRecommendGroup, moreClickListener=$moreClickListener, titleClickListener=$titleClickListener, recommendGroupTitle=$recommendGroupTitle, groupModule=$groupModule, showBottomLine=$showBottomLine, showTitleLine=$showTitleLine, itemStyle=$itemStyle, viewStyle=$viewStyle, titleGradientBgColorResList=$titleGradientBgColorResList, contentBgRes=$contentBgRes)"
    }


}
