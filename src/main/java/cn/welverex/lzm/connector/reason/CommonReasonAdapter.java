/*
 * RecyclerView adapter for a single-choice list of reasons. Each row shows a name, a divider on
 * every row but the last, and a check icon whose selected state mirrors the entity. Tapping a row
 * makes it the only selected entity, redraws the list and reports its position and name to
 * SelectListener.
 */
package cn.welverex.lzm.connector.reason;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.welverex.lzm.connector.R;

import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class CommonReasonAdapter extends CommonAdapter<CommonReasonEntity> {
    private SelectListener mSelectListener;

    public CommonReasonAdapter(Context context, List<CommonReasonEntity> datas) {
        super(context, R.layout.connector_item_reason_layout, datas);
    }

    @Override
    protected void convert(ViewHolder holder, CommonReasonEntity o, int position) {
        String name = o.getName();
        /*名称*/
        holder.setText(R.id.tvName, !TextUtils.isEmpty(name) ? name : "");
        /*分隔线*/
        holder.getView(R.id.vDeadline).setVisibility(position != (mDatas.size() - 1) ? View.VISIBLE : View.GONE);

        /*选择样式*/
        ImageView ivSelect = holder.getView(R.id.ivSelect);
        ivSelect.setSelected(o.isSelect());

        holder.getConvertView().setOnClickListener(v -> {
            // Re-tapping the row that is already selected skips the reset and redraw, but the
            // listener still fires.
            if (!o.isSelect()) {
                /*标志选择位置*/
                for (int i = 0; i < mDatas.size(); i++) {
                    // Writes the flag into every entity, leaving exactly one selected, the entity
                    // at the tapped position.
                    mDatas.get(i).setSelect(i == position);
                }
                notifyDataSetChanged();
            }
            if (mSelectListener != null) {
                mSelectListener.onSelectListener(position, o.getName());
            }
        });
    }

    public interface SelectListener {
        void onSelectListener(int position, String selectContent);
    }

    public void setSelectListener(SelectListener selectListener) {
        this.mSelectListener = selectListener;
    }
}
