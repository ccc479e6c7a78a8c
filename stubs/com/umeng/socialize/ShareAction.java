package com.umeng.socialize;

import android.app.Activity;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * Stand-in for Umeng share's share builder (not served): sends the web page to WeChat through the
 * WeChat SDK, using the app id given to {@link PlatformConfig#setWeixin}.
 */
public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMWeb web;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /** Does nothing without a platform; otherwise reports onStart, then onResult or onError. */
    public void share() {
        if (platform == null) {
            return;
        }
        if (listener != null) {
            listener.onStart(platform);
        }
        boolean sent;
        try {
            WXWebpageObject page = new WXWebpageObject();
            page.webpageUrl = web == null ? null : web.toUrl();
            WXMediaMessage msg = new WXMediaMessage(page);
            if (web != null) {
                msg.title = web.getTitle();
                msg.description = web.getDescription();
                Bitmap thumb = web.getThumb() == null ? null : web.getThumb().asBitmap();
                if (thumb != null) {
                    msg.setThumbImage(thumb);
                }
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "webpage" + System.currentTimeMillis();
            req.message = msg;
            req.scene = platform == SHARE_MEDIA.WEIXIN_CIRCLE
                    ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            IWXAPI api = WXAPIFactory.createWXAPI(activity, PlatformConfig.getWeixinAppId(), false);
            sent = api.sendReq(req);
        } catch (RuntimeException e) {
            if (listener != null) {
                listener.onError(platform, e);
            }
            return;
        }
        if (listener == null) {
            return;
        }
        // Umeng reports onResult or onCancel from WeChat's own answer, but this stub calls
        // onResult as soon as sendReq accepts the request and never calls onCancel.
        if (sent) {
            listener.onResult(platform);
        } else {
            listener.onError(platform, new IllegalStateException("微信未安装"));
        }
    }
}
