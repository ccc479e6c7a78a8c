package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Stand-in for Umeng share's image media (not served): keeps an image URL or resource id; only a
 * resource can become a thumbnail bitmap (URLs are never downloaded).
 */
public class UMImage {
    private static final int THUMB_MAX_PX = 150;

    private final Context context;
    private final String url;
    private final int resId;

    public UMImage(Context context, String url) {
        this.context = context;
        this.url = url;
        this.resId = 0;
    }

    public UMImage(Context context, int resId) {
        this.context = context;
        this.url = null;
        this.resId = resId;
    }

    public String getUrl() {
        return url;
    }

    public int getResId() {
        return resId;
    }

    /** A thumbnail at most 150px on its longer side for a resource image; null for a URL or an undecodable resource. */
    public Bitmap asBitmap() {
        if (resId == 0 || context == null) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, bounds);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        while (longer / (opts.inSampleSize * 2) >= THUMB_MAX_PX) {
            opts.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId, opts);
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        if (w <= THUMB_MAX_PX && h <= THUMB_MAX_PX) {
            return bitmap;
        }
        float scale = (float) THUMB_MAX_PX / Math.max(w, h);
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
    }
}
