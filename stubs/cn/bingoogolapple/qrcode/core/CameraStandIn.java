package cn.bingoogolapple.qrcode.core;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Stand-in for the device camera (not served): a static lens that a frame can be put in front of.
 * Every QRCodeView whose camera is started and spotting decodes the frame on the calling thread.
 */
public final class CameraStandIn {
    private static Bitmap frame;
    private static boolean available = true;
    private static final Set<QRCodeView> spotting = Collections.newSetFromMap(new WeakHashMap<QRCodeView, Boolean>());

    private CameraStandIn() {
    }

    /** Puts a frame in front of the lens (null takes it away); spotting views decode it now. */
    public static void show(Bitmap newFrame) {
        List<QRCodeView> views;
        synchronized (CameraStandIn.class) {
            frame = newFrame;
            views = new ArrayList<>(spotting);
        }
        if (newFrame != null) {
            for (QRCodeView view : views) {
                view.spotFrame(newFrame);
            }
        }
    }

    /** The frame in front of the lens, or null. */
    public static synchronized Bitmap currentFrame() {
        return frame;
    }

    /** When false, startCamera() fails and reports onScanQRCodeOpenCameraError. Default true. */
    public static synchronized void setAvailable(boolean isAvailable) {
        available = isAvailable;
    }

    public static synchronized boolean isAvailable() {
        return available;
    }

    /** Back to the start: no frame, camera available, no spotting views. */
    public static synchronized void reset() {
        frame = null;
        available = true;
        spotting.clear();
    }

    static synchronized Bitmap attach(QRCodeView view) {
        spotting.add(view);
        return frame;
    }

    static synchronized void detach(QRCodeView view) {
        spotting.remove(view);
    }
}
