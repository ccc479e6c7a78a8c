/*
 * Shows a screen-wide dialog pinned to the bottom with camera, album and cancel choices. Any click
 * dismisses the dialog first. A camera or album click then reports FROM_CAMERA or FROM_ALBUM to
 * the listener set through setItemSelectedListener. Views are inflated and wired in onCreate, so
 * the listener can be set at any point before a click.
 */
package cn.welverex.lzm.connector.photo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.welverex.lzm.connector.R;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

public class GetPhotoDialog extends Dialog implements View.OnClickListener {
    private TextView tvFromCamera, tvFromAlbum, tvCancel;
    /**
     * Context passed to the constructor, used only to read the screen width in init.
     */
    private Context context;
    private OnItemSelectedListener itemSelectedListener;

    public interface OnItemSelectedListener {
        /**
         * Codes passed to onItemSelected; cancel and outside taps produce no callback.
         */
        public static final int FROM_CAMERA = 1;
        public static final int FROM_ALBUM = 2;
        void onItemSelected(int selectedType);
    }

    public GetPhotoDialog(Context context) {
        super(context, R.style.PublicCommonDialogStyle);
        this.context = context;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.connector_dialog_get_photo, null);
        setContentView(view);
        // An outside tap dismisses the dialog the same way as cancel, without notifying the
        // listener.
        setCanceledOnTouchOutside(true);
        tvFromCamera = (TextView) view.findViewById(R.id.tv_from_camera);
        tvFromAlbum = (TextView) view.findViewById(R.id.tv_from_album);
        tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        tvFromCamera.setOnClickListener(this);
        tvFromAlbum.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Width becomes the full screen width in pixels, and gravity pins the dialog to the
            // bottom edge; all of this is skipped when the dialog has no window.
            params.width = QMUIDisplayHelper.getScreenWidth(context);
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    public void setItemSelectedListener(OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_from_camera) {
            // Dismiss runs before the callback, so the dialog is already closing when the listener
            // runs; with no listener set, a click just closes it.
            dismiss();
            if (itemSelectedListener != null) {
                itemSelectedListener.onItemSelected(OnItemSelectedListener.FROM_CAMERA);
            }

        } else if (id == R.id.tv_from_album) {
            dismiss();
            if (itemSelectedListener != null) {
                itemSelectedListener.onItemSelected(OnItemSelectedListener.FROM_ALBUM);
            }

        } else if (id == R.id.tv_cancel) {
            dismiss();

        }
    }
}
