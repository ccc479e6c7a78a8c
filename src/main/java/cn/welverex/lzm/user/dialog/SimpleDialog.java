/*
 * Shows a list of strings as a bottom-anchored dialog with a scroll picker and reports the chosen
 * item when the confirm button is tapped. The constructor inflates and installs the layout, then
 * `setLayout` sizes and positions the window and `initView` wires the list, the picker and the
 * buttons. The layout manager's selection callback keeps `mPosition` current, and the confirm
 * handler reads that index back out of `mList` to pass to the registered
 * `OnSimpleSelectorListener`.
 */
package cn.welverex.lzm.user.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.welverex.lzm.user.R;

import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class SimpleDialog extends Dialog {

    private Context mContext;

    private List<String> mList;

    private TextView mTvCancel, mTvConfirm, mTvTitle;
    private RecyclerView mRcvSimple;

    public OnSimpleSelectorListener mOnSimpleSelectorListener;
    private CommonAdapter mAdapter;
    private PickerLayoutManager mLayoutManager;
    /**
     * Index of the currently selected row. It starts at 0, so confirming without scrolling reports
     * the first item.
     */
    private int mPosition=0;
    public interface OnSimpleSelectorListener {
        void onSimpleSelected(String value, int position);
    }

    public void setOnSimpleSelectorListener(OnSimpleSelectorListener mOnSimpleSelectorListener) {
        this.mOnSimpleSelectorListener = mOnSimpleSelectorListener;
    }

    /**
     * Order matters: `setContentView` must run before `initView`, because `findViewById` only
     * finds views once the content view is installed.
     */
    public SimpleDialog(Context context, List<String> mList) {
        super(context, R.style.my_dialog_style);
        mContext=context;
        this.mList = mList;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.user_dialog_simple_layout, null);
        this.setContentView(view);
        this.setLayout();
        this.initView();
    }
    private void initView() {
        mTvTitle =findViewById(R.id.tv_title);
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvConfirm = findViewById(R.id.tvConfirm);
        mRcvSimple =findViewById(R.id.rcv_simple);
        // The picker layout manager owns the selection. Its numeric arguments are passed as they
        // stand.
        mLayoutManager = new PickerLayoutManager(mContext, mRcvSimple, RecyclerView.VERTICAL, false, 5,0.4f,true);
        mRcvSimple.setLayoutManager(mLayoutManager);
        mAdapter = new CommonAdapter<String>(mContext, R.layout.user_item_dialog_simple,  mList) {
            @Override
            protected void convert(ViewHolder holder, String o, int position) {
                holder.setText(R.id.tv,o);
            }
        };
        // For example, with the list ["A","B","C"], scrolling to the third row sets `mPosition` to
        // 2, and confirm then reports ("C", 2).
        mLayoutManager.setOnSelectedViewListener((view, position) -> {
            mPosition=position;
        });
        mRcvSimple.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        // Posting the call defers the scroll until after the view is laid out, so the picker
        // starts on the first row.
        mRcvSimple.post(() -> mLayoutManager.scrollToPosition(0));

        mTvCancel.setOnClickListener(view -> {
            dismiss();
        });
        mTvConfirm.setOnClickListener(view -> {
            if (mOnSimpleSelectorListener != null) {
                // The bounds check means a null or empty list, or a stale index, skips the
                // callback. The dialog is still dismissed.
                if(mList!=null && mList.size()>mPosition)
                    mOnSimpleSelectorListener.onSimpleSelected(mList.get(mPosition),mPosition);
                dismiss();
            }
        });
    }


    /**
     * Makes the window full width, wrap-content high and anchored to the bottom. Clearing the
     * decor padding lets the content reach the screen edges.
     */
    private void setLayout() {
        Window window = getWindow();
        if (window != null) {
            View decor = window.getDecorView();
            decor.setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.Animation_Bottom_dialog);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    /**
     * `mTvTitle` is looked up during construction, so the title can be set any time after the
     * dialog is created.
     */
    public void setDialogTitle(String title) {
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
    }
}
