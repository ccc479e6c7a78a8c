package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Replacement for BGAQRCode's scanner view (not served): while its camera is started and spotting,
 * it decodes the frame in front of {@link CameraStandIn} and posts a hit to the delegate on the
 * main thread, then stops spotting until startSpot() is called again.
 */
public abstract class QRCodeView extends FrameLayout {
    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();

        void onCameraAmbientBrightnessChanged(boolean isDark);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Delegate delegate;
    private boolean cameraOn;
    private boolean spotting;
    private boolean flashlightOn;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Decodes one image; returns the text found or null. */
    protected abstract String decodeText(Bitmap bitmap);

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void startCamera() {
        if (cameraOn) {
            return;
        }
        if (!CameraStandIn.isAvailable()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (delegate != null) {
                        delegate.onScanQRCodeOpenCameraError();
                    }
                }
            });
            return;
        }
        cameraOn = true;
        if (spotting) {
            spotFrame(CameraStandIn.attach(this));
        }
    }

    public void stopCamera() {
        stopSpot();
        cameraOn = false;
    }

    public void startSpot() {
        spotting = true;
        if (cameraOn) {
            spotFrame(CameraStandIn.attach(this));
        }
    }

    public void stopSpot() {
        spotting = false;
        CameraStandIn.detach(this);
    }

    public void startSpotAndShowRect() {
        startSpot();
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    public void openFlashlight() {
        flashlightOn = true;
    }

    public void closeFlashlight() {
        flashlightOn = false;
    }

    public boolean isFlashlightOpen() {
        return flashlightOn;
    }

    /** Decodes a picture; found text goes to the delegate's onScanQRCodeSuccess, nothing found is not reported. */
    public void decodeQRCode(Bitmap bitmap) {
        String text = bitmap == null ? null : decodeText(bitmap);
        if (text != null) {
            postSuccess(text);
        }
    }

    void spotFrame(Bitmap frame) {
        if (frame == null || !cameraOn || !spotting) {
            return;
        }
        String text = decodeText(frame);
        if (text != null) {
            stopSpot();
            postSuccess(text);
        }
    }

    private void postSuccess(final String text) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) {
                    delegate.onScanQRCodeSuccess(text);
                }
            }
        });
    }
}
