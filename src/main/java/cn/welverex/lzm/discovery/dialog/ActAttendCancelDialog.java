/*
 * Shows a centered two-button confirmation dialog from a fixed layout. The confirm button calls
 * the registered OnCancelActListener, if there is one, and then closes the dialog; the cancel
 * button only closes it. setLayout sizes and places the window once, during construction.
 */
package cn.welverex.lzm.discovery.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.welverex.lzm.common.util.UiUtilsKt;
import cn.welverex.lzm.discovery.R;

public class ActAttendCancelDialog extends Dialog {

    private OnCancelActListener mOnCancelActListener;

    /**
     * Can be set at any time after construction, because the field is read only when confirm is
     * tapped, so the last listener set before the tap is the one called.
     */
    public void setOnCancelActListener(OnCancelActListener onCancelActListener) {
        mOnCancelActListener = onCancelActListener;
    }

    public ActAttendCancelDialog(Context context) {
        super(context, R.style.my_dialog_style);
        setContentView(LayoutInflater.from(context).inflate(R.layout.discovery_dialog_act_cancel, null));
        setLayout();

        TextView tvConfirm = findViewById(R.id.tvConfirm);
        tvConfirm.setOnClickListener(v -> {
            // The isShowing guard ignores taps that arrive after the dialog is already dismissed,
            // so the callback is not run for a closed dialog.
            if (isShowing()) {
                if (mOnCancelActListener != null) {
                    mOnCancelActListener.onCancel();
                }
                dismiss();
            }
        });
        TextView tvCancel = findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(v -> {
            if (isShowing()) {
                dismiss();
            }
        });
    }

    private void setLayout() {
        Window window = getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            // The 48dp side padding on the decor view, combined with the MATCH_PARENT width below,
            // leaves the dialog at full screen width minus 48dp on each side.
            decorView.setPadding(UiUtilsKt.dp2px(getContext(), 48), 0, UiUtilsKt.dp2px(getContext(), 48), 0);

            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wl);
            window.setGravity(Gravity.CENTER);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    public interface OnCancelActListener {
        void onCancel();
    }
}
