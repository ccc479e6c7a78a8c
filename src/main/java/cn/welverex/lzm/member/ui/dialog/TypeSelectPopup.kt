/*
 * Full-screen popup that lists goods groups in a four-column grid. Tapping a group reports its
 * groupId and groupName to the OnGroupIdListener and then closes the popup. All wiring happens in
 * init: inflating the layout, setting the window size and focus, attaching GoodsTypeAdapter, and
 * making the background view close the popup.
 */
package cn.welverex.lzm.member.ui.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.welverex.lzm.member.R
import cn.welverex.lzm.member.adapter.GoodsTypeAdapter
import cn.welverex.lzm.member.data.bean.IntegralGoodsGroupEntity
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter

class TypeSelectPopup(
    context: Context,
    data: List<IntegralGoodsGroupEntity>,
    val onGoodsTypeListener: OnGroupIdListener
) : PopupWindow(context) {
    /**
     * context and mContext hold the same Context that was passed to the constructor.
     */
    var context: Context
    /**
     * This is the same list handed to the adapter, so click positions from the adapter index
     * directly into it.
     */
    private var mData: List<IntegralGoodsGroupEntity>
    private var mContext: Context

    init {
        this.context = context
        mData = data
        mContext = context
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_type_selector_layout, null)
        width = LinearLayout.LayoutParams.MATCH_PARENT
        height = LinearLayout.LayoutParams.MATCH_PARENT
        // Being focusable lets the popup take key input such as the back key.
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT)) // 空的背景才可以点击外面和按返回键消失，设置背景动画才有用
        val rcv = contentView.findViewById<RecyclerView>(R.id.rcv)
        val typeSelectAdapter = GoodsTypeAdapter(mContext, mData, 1)
        rcv.adapter = typeSelectAdapter
        rcv.layoutManager = GridLayoutManager(mContext, 4)
        typeSelectAdapter.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
                // Reads the group at the clicked position, so position 2 reports mData[2].groupId
                // and mData[2].groupName, then closes the popup.
                onGoodsTypeListener.onGroupId(mData[position].groupId, mData[position].groupName)
                dismiss()
            }

            // Returning false leaves long presses unhandled.
            override fun onItemLongClick(view: View, holder: RecyclerView.ViewHolder, position: Int): Boolean {
                return false
            }
        })
        typeSelectAdapter.notifyDataSetChanged()
        // Tapping viewBg closes the popup without calling the listener.
        contentView.findViewById<View>(R.id.viewBg).setOnClickListener { dismiss() }
    }

    /**
     * Receives the chosen group; groupName may be null.
     */
    interface OnGroupIdListener {
        fun onGroupId(groupId: Int, groupName: String?)
    }
}
