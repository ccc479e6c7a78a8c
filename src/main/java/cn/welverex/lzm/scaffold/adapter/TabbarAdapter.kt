/*
 * Shows a row of tabs and keeps track of which one is selected. Tapping a row, or calling
 * setSelectedPosition, goes through switch: it updates the selected index, asks for a partial
 * rebind of the new and old rows, and reports the tab's position and page id to the owner. A full
 * bind sets the title, icon and red dot. The partial rebind only redraws the icon and title color.
 * Icons come from a mipmap found by name, or from a URL when no mipmap matches.
 */
package cn.welverex.lzm.scaffold.adapter

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import cn.welverex.lzm.connector.util.EventCollectUtil
import cn.welverex.lzm.scaffold.R
import cn.welverex.lzm.scaffold.data.bean.TabItemInfo
import cn.welverex.lzm.scaffold.data.bean.TitleColor

import coil.Coil
import coil.request.LoadRequestBuilder

import com.qmuiteam.qmui.util.QMUIDisplayHelper

/**
 * 描述：Tab 栏适配器
 */
class TabbarAdapter constructor(
    val context: Context,
    private val data: MutableList<TabItemInfo>,
    private var titleColorEntity: TitleColor,
    private val onItemSelectListener: (Int, Int) -> Unit
) : RecyclerView.Adapter<TabbarAdapter.TabBarViewHolder>() {

    companion object {
        /**
         * Payload sent with the selection change; refresh acts only when it receives this exact
         * value.
         */
        const val REFRESH_SELECT_POSITION = "refresh_select_position"
    }

    /**
     * Starts at 0, so the first row is drawn as selected until another tab is picked.
     */
    private var selectedPosition: Int = 0
    private val itemClickListener: (TabItemInfo, Int) -> Unit = {
        tabItemInfo, i ->
        switch(tabItemInfo, i)
    }

    /**
     * The old index is saved before it is overwritten so that both rows get the payload. Clicking
     * the selected tab notifies the same row twice and still calls the listener.
     */
    private fun switch(tabItemInfo: TabItemInfo, position: Int) {
        val oldSelectPosition = selectedPosition
        selectedPosition = position

        notifyItemChanged(position, REFRESH_SELECT_POSITION)
        notifyItemChanged(oldSelectPosition, REFRESH_SELECT_POSITION)

        onItemSelectListener.invoke(selectedPosition, tabItemInfo.pageId)

        // Only these two page ids record an event count; every other tab records none.
        if (tabItemInfo.pageId == 1002) {
            EventCollectUtil.onEventCount(context, "mall_nav_bar")
        }
        if (tabItemInfo.pageId == 1003) {
            EventCollectUtil.onEventCount(context, "discovery_info_list")
        }
    }

    /**
     * Positions past the end are ignored. Otherwise this acts like a click, including the listener
     * call and event counting.
     */
    fun setSelectedPosition(position: Int) {
        if (position >= data.size) {
            return
        }
        switch(data[position], position)
    }

    /**
     * A full rebind lets every bound holder pick up the new colors through onBindViewHolder.
     */
    fun setTitleColorEntity(titleColorEntity: TitleColor) {
        this.titleColorEntity = titleColorEntity
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabBarViewHolder {
        return TabBarViewHolder(
            parent.context,
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_main_tab_bar_layout, parent, false),
            titleColorEntity, itemClickListener
        )
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: TabBarViewHolder, position: Int) {
        // Holders are recycled, so each full bind copies in the current colors instead of keeping
        // the ones given at creation.
        holder.titleColorEntity = titleColorEntity
        holder.bind(data[position], selectedPosition, position)
    }

    override fun onBindViewHolder(
        holder: TabBarViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // With no payload, super sends the call to the two-argument full bind.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }
        // Only the first payload is read, and it is expected to be a String.
        holder.refresh(data[position], selectedPosition, position, payloads[0] as String)
    }

    @Suppress("PrivatePropertyName")
    class TabBarViewHolder constructor(
        private val context: Context,
        itemView: View,
        var titleColorEntity: TitleColor,
        itemClickListener: (TabItemInfo, Int) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {

        /**
         * Each view is looked up once per holder, on first use.
         */
        private val tv: TextView by lazy { itemView.findViewById<TextView>(R.id.tv) }
        private val iv: ImageView by lazy { itemView.findViewById<ImageView>(R.id.iv) }
        private val tvDot: TextView by lazy { itemView.findViewById<TextView>(R.id.tvDot) }

        //默认值
        private var selectedId = 0
        /**
         * These hold the ids found by the last full bind. Zero means the name matched no mipmap,
         * so loadIcon falls back to the URL.
         */
        private var unSelectedId = 0
        private var iconId: Int = R.mipmap.tabbar_first_unselect
        private var activatedIconId: Int = R.mipmap.tabbar_first_select

        private var info: TabItemInfo? = null
        /**
         * Both stay null until the first bind, so a click before that does nothing.
         */
        private var position: Int? = null

        init {
            itemView.setOnClickListener { info?.let { p -> position?.let { p1 -> itemClickListener.invoke(p, p1) } } }
        }

        /**
         * Example: info.icon is "foo" and no mipmap has that name. getIdentifier returns 0,
         * unSelectedId is 0, and an unselected row loads iconUrl with Coil. Color.parseColor
         * throws if the color string cannot be parsed.
         */
        private fun loadIcon(info: TabItemInfo, selectedPosition: Int, position: Int) {
            if (selectedPosition == position) {
                if (selectedId == 0) {
                    iv.apply {
                        val url = info.activatedIconUrl
                        Coil.imageLoader(context).execute(
                            LoadRequestBuilder(context).data(url).target(this).build()
                        )
                    }
                } else {
                    iv.setImageResource(activatedIconId)
                }
                tv.setTextColor(Color.parseColor(titleColorEntity.activated))
            } else {
                if (unSelectedId == 0) {
                    iv.apply {
                        val url = info.iconUrl
                        Coil.imageLoader(context).execute(
                            LoadRequestBuilder(context).data(url).target(this).build()
                        )
                    }
                } else {
                    iv.setImageResource(iconId)
                }
                tv.setTextColor(Color.parseColor(titleColorEntity.normal))
            }
        }

        fun bind(info: TabItemInfo, selectedPosition: Int, position: Int) {
            this.info = info
            this.position = position
            tv.text = info.title

            // 加载IconId
            unSelectedId = context.resources.getIdentifier(
                if (TextUtils.isEmpty(info.icon)) "tabbar_first_unselect" else info.icon,
                "mipmap",
                context.packageName
            ).also {
                // An empty icon name falls back to tabbar_first_unselect before the lookup.
                iconId =
                    if (it != 0) it else R.mipmap.tabbar_first_unselect
            }
            // 加载ActivatedIconId
            selectedId = context.resources.getIdentifier(
                if (TextUtils.isEmpty(info.activatedIcon)) "tabbar_first_select" else info.activatedIcon,
                "mipmap",
                context.packageName
            ).also {
                activatedIconId =
                    if (it != 0) it else R.mipmap.tabbar_first_select
            }

            loadIcon(info, selectedPosition, position)


            // If number is 3, the dot shows "3" at 12dp. If number is 0 or less, it shows an empty
            // 8dp dot.
            if (info.showRedDot) {
                tvDot.visibility = View.VISIBLE

                val params = tvDot.layoutParams as ConstraintLayout.LayoutParams
                if (info.number > 0) {
                    tvDot.text = info.number.toString()
                    params.width = QMUIDisplayHelper.dpToPx(12)
                    params.height = QMUIDisplayHelper.dpToPx(12)
                } else {
                    tvDot.text = ""
                    params.width = QMUIDisplayHelper.dpToPx(8)
                    params.height = QMUIDisplayHelper.dpToPx(8)
                }
                // The changed params are assigned back so that the new size is applied.
                tvDot.layoutParams = params
            } else {
                tvDot.visibility = View.GONE
            }
        }

        /**
         * Other payloads are ignored. The title and dot stay as they were, and the icon ids from
         * the last full bind are reused.
         */
        fun refresh(info: TabItemInfo, selectedPosition: Int, position: Int, payload: String) {
            if (REFRESH_SELECT_POSITION == payload) {
                this.info = info
                this.position = position
                loadIcon(info, selectedPosition, position)
            }
        }
    }
}
