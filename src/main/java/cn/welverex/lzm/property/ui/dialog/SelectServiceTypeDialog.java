/*
 * Bottom-anchored dialog that shows a titled list of KeyValueEntity keys and reports the tapped
 * entry through OnSelectKeyValueListener before closing. The constructor inflates the layout,
 * sizes the window and then builds the list, so the RecyclerView and its adapter exist as soon as
 * the object is created. setList refills the same list object the adapter was built with and then
 * asks the adapter to redraw.
 */
package cn.welverex.lzm.property.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welverex.lzm.property.R;
import cn.welverex.lzm.property.data.KeyValueEntity;

import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class SelectServiceTypeDialog extends Dialog {
    private Context mContext;
    private List<KeyValueEntity> mList;
    private String mTitle;
    public OnSelectKeyValueListener mOnSelectKeyValueListener;
    private CommonAdapter commonAdapter;

    public SelectServiceTypeDialog(Context mContext, List<KeyValueEntity> list, String strings) {
        // The custom style is applied here; setLayout then overrides the window's size and
        // position.
        super(mContext, R.style.my_dialog_style);
        this.mContext = mContext;
        this.mList = list;
        this.mTitle = strings;
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_select_service_type_layout, null);
        setContentView(inflate);
        setLayout();
        initView(inflate);
    }

    private void initView(View view) {
        RecyclerView rcvKeyValue = view.findViewById(R.id.rcv_key_value);
        ImageView ivClose = view.findViewById(R.id.iv_close);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        // A null or empty title keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(mTitle)) {
            tvTitle.setText(mTitle);
        }
        rcvKeyValue.setLayoutManager(new LinearLayoutManager(mContext));
        rcvKeyValue.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        commonAdapter = new CommonAdapter<KeyValueEntity>(mContext, R.layout.item_key_value, mList) {
            @Override
            protected void convert(ViewHolder holder, KeyValueEntity keyValue, int position) {
                // Only the key is shown; the value still reaches the listener as part of the whole
                // entity.
                holder.setText(R.id.tv_key, keyValue.getKey());
            }
        };
        rcvKeyValue.setAdapter(commonAdapter);
        commonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // With no listener set, a tap neither reports anything nor closes the dialog; the
                // close icon still dismisses it.
                if (mOnSelectKeyValueListener != null) {
                    mOnSelectKeyValueListener.onKeyValue((KeyValueEntity) mList.get(position));
                    dismiss();
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        ivClose.setOnClickListener(v -> dismiss());
    }

    private void setLayout() {
        Window window = getWindow();
        if (window != null) {
            // Removing the decor padding lets the MATCH_PARENT width reach both screen edges.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
            window.setGravity(Gravity.BOTTOM);//底部对齐
            window.setWindowAnimations(R.style.Animation_Bottom_dialog);//动画弹出底部
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    public void setOnSelectKeyValueListener(OnSelectKeyValueListener mOnSelectKeyValueListener) {
        this.mOnSelectKeyValueListener = mOnSelectKeyValueListener;
    }

    public interface OnSelectKeyValueListener {
        void onKeyValue(KeyValueEntity keyValue);
    }

    public void setList(List<KeyValueEntity> list) {
        // The list is cleared and refilled in place, so the field keeps the same reference that
        // was handed to the adapter at construction. The argument must not be mList itself,
        // because clear() would empty it before addAll runs.
        mList.clear();
        mList.addAll(list);
        if (commonAdapter != null) commonAdapter.notifyDataSetChanged();
    }
}
