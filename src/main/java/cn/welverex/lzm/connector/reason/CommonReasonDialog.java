/*
 * Bottom sheet dialog that lists reasons under a title through CommonReasonAdapter. Picking a row
 * stores its position and name, forwards them to this dialog's SelectListener and closes the
 * dialog, while the close icon only dismisses it. All inflation, window setup and wiring run in
 * the constructor, so the dialog is ready to show as soon as it is built.
 */
package cn.welverex.lzm.connector.reason;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welverex.lzm.connector.R;

import java.util.List;

public class CommonReasonDialog extends Dialog {
    private int mPosition;
    private String mSelectContent;
    private CommonReasonAdapter mAdapter;
    private SelectListener mSelectListener;

    public CommonReasonDialog(Context context, String title, List<CommonReasonEntity> datas) {
        super(context, R.style.my_dialog_style);
        View view = LayoutInflater.from(context).inflate(R.layout.connector_dialog_common_reason_select, null);
        setContentView(view);

        // The window is configured right after setContentView and before the dialog is shown.
        setLayout();

        TextView tvTitle = view.findViewById(R.id.tvTitle);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        ImageView ivClose = view.findViewById(R.id.ivClose);
        tvTitle.setText(title);
        // Only the first entity flagged as selected seeds the fields; when none is flagged,
        // mPosition stays 0 and mSelectContent stays null.
        for (int i = 0; i < datas.size(); i++) {
            CommonReasonEntity entity = datas.get(i);
            if (entity.isSelect()) {
                mPosition = i;
                mSelectContent = datas.get(i).getName();
                break;
            }
        }
        mAdapter = new CommonReasonAdapter(context, datas);
        mAdapter.setSelectListener((position, selectContent) -> {
            mPosition = position;
            mSelectContent = selectContent;
            // The callback and dismiss run only while the dialog is showing, so a tap after
            // dismissal changes only the adapter's selection.
            if (isShowing()) {
                if (mSelectListener != null) {
                    mSelectListener.onSelectListener(mPosition, mSelectContent);
                }
                dismiss();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(mAdapter);

        ivClose.setOnClickListener(v -> {
            if (isShowing()) {
                dismiss();
            }
        });
    }

    private void setLayout() {
        Window window = getWindow();
        if (window != null) {
            //去除系统默认留下的一小块内边距
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            //使dialog的宽度撑满父布局，并设置dialog位于底部
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            // Gravity is set on the window after the attributes, which anchors the full-width
            // sheet to the bottom edge.
            window.setGravity(Gravity.BOTTOM);
            //设置dialog的动画
            window.setWindowAnimations(R.style.Animation_Bottom_dialog);
            // Keeps the soft keyboard hidden when the dialog window takes focus.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    public interface SelectListener {
        void onSelectListener(int position, String selectContent);
    }

    public void setSelectListener(SelectListener selectListener) {
        this.mSelectListener = selectListener;
    }
}
