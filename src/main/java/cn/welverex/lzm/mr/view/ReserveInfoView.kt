/*
 * Shows one booking-info card: a name header with an optional required icon, a hint line with an
 * optional top image, an optional more arrow, and a list of item views for a bound bean. The init
 * block reads the XML attributes and sets the first state; bind() stores the bean, overrides only
 * the header values the bean supplies, then calls showContent with the first showNum entries.
 * showContent switches between hint and content, shows a price for GOODS and SERVICE, and reuses
 * the item views cached in viewList. It does this inside a coroutine that is cancelled and
 * relaunched on each call.
 */
package cn.welverex.lzm.mr.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import cn.welverex.lzm.common.util.dp2px
import cn.welverex.lzm.common.util.setTextPrice
import cn.welverex.lzm.mr.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * description: 预约信息展示组件
 */
class ReserveInfoView(context: Context, attr: AttributeSet? = null) : ConstraintLayout(context, attr) {

    /**
     * Loaded the first time setRequired(true) runs, which can already happen inside init when the
     * XML sets required.
     */
    private val iconRequired by lazy {
        ContextCompat.getDrawable(context, R.mipmap.icon_mandatory)
    }

    init {
        // 15 dp converted to pixels and used as the same padding on all four sides.
        val p = dp2px(context, 15)
        setPadding(p, p, p, p)
        setBackgroundResource(R.drawable.mr_bg_reserve_info_view)
        isClickable = true
        // attachToRoot is true, so the layout's children become children of this view; every
        // findViewById below depends on this running first.
        LayoutInflater.from(context).inflate(R.layout.mr_layout_reserve_info, this, true)
        // 加载属性
        val typedArray = context.obtainStyledAttributes(attr, R.styleable.ReserveInfoView, 0, 0)
        val required = typedArray.getBoolean(R.styleable.ReserveInfoView_required, false)
        val name = typedArray.getString(R.styleable.ReserveInfoView_name)
        val hint = typedArray.getString(R.styleable.ReserveInfoView_hint)
        val showMoreIcon = typedArray.getBoolean(R.styleable.ReserveInfoView_showMoreIcon, false)
        // -1 marks "no image"; the check below treats 0 as absent too.
        val hintImg = typedArray.getResourceId(R.styleable.ReserveInfoView_hintImg, -1)
        typedArray.recycle()

        findViewById<TextView>(R.id.tvName).text = name
        setRequired(required)
        setHint(hint)
        // With no image, drawables and padding are cleared so the hint sits flush; otherwise the
        // image goes above the text with a 10 dp gap.
        if (hintImg <= 0) {
            findViewById<TextView>(R.id.tvHint).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
            findViewById<TextView>(R.id.tvHint).compoundDrawablePadding = 0
        } else {
            try {
                val drawable = ContextCompat.getDrawable(context, hintImg)
                findViewById<TextView>(R.id.tvHint).compoundDrawablePadding = dp2px(context, 10)
                findViewById<TextView>(R.id.tvHint).setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null)
            } catch (e: Exception) {
                e.printStackTrace()
                findViewById<TextView>(R.id.tvHint).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                findViewById<TextView>(R.id.tvHint).compoundDrawablePadding = 0
            }
        }
        if (showMoreIcon) {
            findViewById<ImageView>(R.id.ivMore).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.ivMore).visibility = View.GONE
        }
    }

    /**
     * 当前显示数据的bean
     */
    private var infoBean: ReserveInfoBean? = null
    /**
     * 子项View集合
     */
    private val viewList = mutableListOf<ReserveInfoItemBaseView>()


    /**
     * Empty name or hint and null required keep the values from XML. The bean is stored before
     * setHint, so a non-empty hint with a non-empty list makes setHint call showContent, and the
     * call below runs it again. Returns the same bean.
     */
    fun bind(infoBean: ReserveInfoBean): ReserveInfoBean {
        this.infoBean = infoBean

        if (infoBean.name.isNotEmpty()) {
            findViewById<TextView>(R.id.tvName).text = infoBean.name
        }
        if (infoBean.hint.isNotEmpty()) {
            setHint(infoBean.hint)
        }
        infoBean.required?.apply {
            setRequired(this)
        }
        showContent(infoBean.type, getShowList())
        return infoBean
    }

    /**
     * 获取显示的子项数据列表
     */
    private fun getShowList(): List<ReserveContentBean> {
        // Example: showNum 2 with 5 entries gives the first two; showNum 0 gives an empty list;
        // showNum 7 returns the bean's own list.
        infoBean?.apply {
            if (showNum <= 0) {
                return emptyList()
            } else if (showNum >= list.size) {
                return list
            } else {
                val showList = mutableListOf<ReserveContentBean>()

                for (position in 0 until showNum) {
                    showList.add(list[position])
                }
                return showList
            }
        }
        return emptyList()
    }

    /**
     * 获取价格
     */
    fun getPrice(): Float {
        // 0 until a bean is bound, which also hides the price in showContent.
        return infoBean?.price ?: 0f
    }

    /**
     * 设置提示信息
     *
     * @param [hint]
     */
    private fun setHint(hint: String?) {
        // A hint is shown only when there are no items. While init runs, infoBean is still null,
        // so this branch is always taken there and viewList is never reached. With items,
        // showContent decides what is visible.
        if (this.infoBean == null || this.infoBean!!.list.isNullOrEmpty()) {
            if (hint.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tvHint).visibility = View.GONE
                findViewById<View>(R.id.viewLine).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llItemContent).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tvHint).visibility = View.VISIBLE
                findViewById<View>(R.id.viewLine).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llItemContent).visibility = View.GONE

                findViewById<TextView>(R.id.tvHint).text = hint
            }
        } else {
            val infoBean = infoBean
            if (infoBean != null) {
                showContent(infoBean.type, getShowList())
            }
        }
    }

    /**
     * 展示内容
     *
     * @param [type]
     * @param [list]
     */
    private fun showContent(type: ReserveInfoType, list: List<ReserveContentBean>) {
        // No items: price and content are hidden, and the divider stays only if the hint is still
        // visible.
        if (list.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvItemPrice).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llItemContent).visibility = View.GONE
            if (findViewById<TextView>(R.id.tvHint).visibility == View.GONE) {
                findViewById<View>(R.id.viewLine).visibility = View.GONE
            }
            return
        } else {
            findViewById<TextView>(R.id.tvHint).visibility = View.GONE
            findViewById<View>(R.id.viewLine).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llItemContent).visibility = View.VISIBLE
        }

        // A price is shown only for GOODS and SERVICE and only when it is above 0.
        if (type == ReserveInfoType.GOODS || type == ReserveInfoType.SERVICE) {
            if (getPrice() <= 0) {
                findViewById<TextView>(R.id.tvItemPrice).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tvItemPrice).visibility = View.VISIBLE
                setTextPrice(findViewById<TextView>(R.id.tvItemPrice), getPrice())
            }
        } else {
            findViewById<TextView>(R.id.tvItemPrice).visibility = View.GONE
        }
        // Only the latest call's coroutine is left to update the container.
        job?.cancel()
        // Main.immediate starts the body at once when the caller is already on the main thread.
        job = GlobalScope.launch(Dispatchers.Main.immediate) {
            val showList = withContext(Dispatchers.Main.immediate) {
                val showList = mutableListOf<View>()
                if (list.isEmpty()) return@withContext showList

                // Example: 3 items and 1 cached view give plusNum 2, so two views are created.
                // viewList only grows.
                val plusNum = list.size - viewList.size
                if (plusNum > 0) {
                    for (index in 0 until plusNum) {
                        // A when without else compiles only if these cases cover every
                        // ReserveInfoType value.
                        val view = when (type) {
                            ReserveInfoType.INFO -> ReserveInfoItemView(context)
                            ReserveInfoType.DATE -> ReserveDateItemView(context)
                            ReserveInfoType.GOODS -> ReserveGoodsItemView(context)
                            ReserveInfoType.SERVICE -> ReserveAddedServiceItemView(context)
                        }
                        viewList.add(view)
                    }
                }
                // 子项的绑定与显示需回到主线程
                launch(Dispatchers.Main.immediate) {
                    // Example: 2 items and 5 cached views give plusNum -3, which hides views 4, 3
                    // and 2.
                    if (plusNum < 0) {
                        for (index in 0 until Math.abs(plusNum)) {
                            val itPosition = viewList.size - 1 - index
                            if (itPosition >= 0) {
                                viewList[itPosition].visibility = View.GONE
                            }
                        }
                    }
                    // The first list.size cached views are rebound in order and made visible.
                    for (index in list.indices) {
                        val view = viewList[index]
                        val bean = list[index]
                        view.bind(bean)
                        view.visibility = View.VISIBLE
                        showList.add(view)
                    }
                }
                showList
            }
            // The container is rebuilt from scratch. Each view is first detached from any earlier
            // parent, because addView throws for a view that already has a parent.
            findViewById<LinearLayout>(R.id.llItemContent).removeAllViews()
            for (it in showList) {
                // Views hidden by the earlier trim are left out.
                if (it.visibility != View.VISIBLE) continue
                (it.parent as? ViewGroup)?.removeView(it)
                findViewById<LinearLayout>(R.id.llItemContent).addView(it)
            }
        }
    }

    /**
     * 设置必填项
     *
     * @param [required]
     */
    private fun setRequired(required: Boolean) {
        // The required icon goes at the end of the name text.
        if (required) {
            findViewById<TextView>(R.id.tvName).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, iconRequired, null)
        } else {
            findViewById<TextView>(R.id.tvName).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
        }
    }

    /**
     * Holds the coroutine from the latest showContent call so the next call can cancel it.
     */
    private var job: Job? = null
}
