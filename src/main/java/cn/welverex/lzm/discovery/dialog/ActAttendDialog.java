/*
 * Shows a centered information dialog with a time range and an optional address, closed by a
 * single button. The constructor fills every view at once from its arguments, so the dialog has no
 * setters to call later. setLayout fixes the window size, position and keyboard state.
 */
package cn.welverex.lzm.discovery.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import cn.welverex.lzm.common.util.TimeUtil;
import cn.welverex.lzm.common.util.UiUtilsKt;
import cn.welverex.lzm.discovery.R;

public class ActAttendDialog extends Dialog {

    public ActAttendDialog(Context context, long actStartTime, long actEndTime, String address) {
        super(context, R.style.my_dialog_style);
        setContentView(LayoutInflater.from(context).inflate(R.layout.discovery_dialog_act_attend, null));
        setLayout();

        TextView tv_know = findViewById(R.id.tv_know);
        tv_know.setOnClickListener(v -> {
            if (isShowing()) {
                dismiss();
            }
        });

        //活动时间
        TextView tvActTime = findViewById(R.id.tv_act_time_value);
        // Both timestamps are formatted by TimeUtil.formatDate and joined as "start 至 end", so the
        // first argument is always shown first, whatever the two values are.
        tvActTime.setText(String.format("%s 至 %s", TimeUtil.INSTANCE.formatDate(actStartTime), TimeUtil.INSTANCE.formatDate(actEndTime)));

        //活动地址
        TextView tvAddress = findViewById(R.id.tv_act_address_value);
        Group gActAddress = findViewById(R.id.group_act_address);
        // TextUtils.isEmpty is true for null as well as for "", so a missing address hides every
        // view in the group instead of showing a blank value.
        if (!TextUtils.isEmpty(address)) {
            gActAddress.setVisibility(View.VISIBLE);
            tvAddress.setText(address);
        } else {
            gActAddress.setVisibility(View.GONE);
        }

    }

    private void setLayout() {
        Window window = getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            // This is the same window setup as the cancel dialog: 48dp side insets, full width
            // minus that padding, wrap-content height, centered, with the keyboard kept hidden.
            decorView.setPadding(UiUtilsKt.dp2px(getContext(), 48), 0, UiUtilsKt.dp2px(getContext(), 48), 0);

            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wl);
            window.setGravity(Gravity.CENTER);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }
}
