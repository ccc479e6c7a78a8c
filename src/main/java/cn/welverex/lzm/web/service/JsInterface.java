/*
 * Exposes Java methods to JavaScript running in a WebView. Payment requests arrive as JSON strings
 * and are turned into `PayParameters`, which are broadcast on EventBus as "payAli" or "payWechat"
 * events. Token refresh and QR-scan requests report back through the `JsListener` given at
 * construction, keyed by the page's callback id. User details are read from `SpAccessor` and
 * returned synchronously as a JSON string. As with any `@JavascriptInterface` method, these run on
 * the WebView's JavaScript bridge thread, not the main thread.
 */
package cn.welverex.lzm.web.service;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import cn.welverex.lzm.common.connector.ITokenProvider;
import cn.welverex.lzm.common.data.SpAccessor;
import cn.welverex.lzm.common.data.bean.PayParameters;
import cn.welverex.lzm.common.event.RefreshTokenFailed;
import cn.welverex.lzm.common.pay.PayType;
import cn.welverex.lzm.common.util.ARouterUtil;
import cn.welverex.lzm.common.util.AppUtils;
import cn.welverex.lzm.connector.event.BaseEvent;

import kotlin.Triple;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class JsInterface {

    private Context context;
    private JsListener jsListener;

    public JsInterface(Context context, JsListener jsListener) {
        this.context = context;
        this.jsListener = jsListener;
    }

    @JavascriptInterface
    public void goBackChuneng() {
        // The page is closed only when the context is an `Activity`. Any other context is ignored.
        if(context !=null && context instanceof Activity){
            ((Activity)context).finish();
        }
    }
    /**
     * 支付
     *
     * @param payParamURL
     */
    @JavascriptInterface
    public void pay(String payParamURL) {
        try {
            JSONObject jsonObject = new JSONObject(payParamURL);
            PayParameters payParameters = new PayParameters();
            // "Sign" and "JumpUrl" are required for every pay type. If either is missing, a
            // `JSONException` is thrown, it is logged, and no event is posted.
            payParameters.setSign(jsonObject.getString("Sign"));
            payParameters.setJumpUrl(jsonObject.getString("JumpUrl"));
            // When "PayType" matches `AliPay_APP`'s code, only the sign and jump URL are sent. Any
            // other value, or no "PayType" key, falls through to the "payWechat" path.
            if (jsonObject.has("PayType")) {
                int payType = jsonObject.getInt("PayType");
                // 支付宝
                if (payType == PayType.AliPay_APP.getPayCode()) {
                    EventBus.getDefault().post(new BaseEvent<>("payAli", payParameters));
                    return;
                }
            }
            payParameters.setAppid(jsonObject.getString("AppId"));
            payParameters.setNoncestr(jsonObject.getString("NonceStr"));
            payParameters.setPartnerid(jsonObject.getString("PartnerId"));
            payParameters.setPkg(jsonObject.getString("PackageValue"));
            payParameters.setPrepayid(jsonObject.getString("PrepayId"));
            // "TimeStamp" is read as a string and then parsed to a long.
            payParameters.setTimestamp(Long.parseLong(jsonObject.getString("TimeStamp")));

            EventBus.getDefault().post(new BaseEvent<>("payWechat", payParameters));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 刷新token
     *
     * @param callBackId
     */
    @JavascriptInterface
    public void refreshToken(String callBackId, String way) {

        try {
            ITokenProvider tokenProvider = (ITokenProvider) ARouterUtil.Companion.navigation("/user/token_service");
            // The triple holds (code, token, message). A non-empty token means success.
            Triple<Integer, String, String> result = tokenProvider.refreshToken();
            // 获取到的access token为空，根据返回的code识别异常
            int code = result.component1();
            String token = result.component2();
            String msg = result.component3();
            if (!TextUtils.isEmpty(token)) {
                jsListener.onRefreshToken(true, callBackId, token);
                return;
            } else {
                // The default message is used only in the `RefreshTokenFailed` event. The page
                // receives just a failure flag.
                if (TextUtils.isEmpty(msg)) {
                    msg = "鉴权信息已失效";
                }
                // Only these three codes broadcast `RefreshTokenFailed`. Any other code just
                // reports failure to the page.
                if (code == 10016 || code == 10017 || code == 10018) {
                    EventBus.getDefault().post(new RefreshTokenFailed(msg));
                }
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        // This is reached on every path except a non-empty token, so the page always receives
        // exactly one callback.
        jsListener.onRefreshToken(false, callBackId, null);
    }

    /**
     * 获取用户信息
     *
     * @return
     */
    @JavascriptInterface
    public String getUserInfo(String way) {
        // Returns a JSON object with "appVersion", "nickname", "phone" and "avatar". On a
        // `JSONException` it returns whatever keys were added before the failure.
        JSONObject json = new JSONObject();
        try {
            json.put("appVersion", AppUtils.INSTANCE.getVersionName());
            json.put("nickname", SpAccessor.INSTANCE.getUserName());
            json.put("phone", SpAccessor.INSTANCE.getUserPhone());
            json.put("avatar", SpAccessor.INSTANCE.getAvatar());
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return json.toString();
        }
    }

    @JavascriptInterface
    public void requestScanQrCode(String callbackId) {
        // Scanning is delegated to the listener, which later answers the page using `callbackId`.
        jsListener.onRequestScanQrCode(callbackId);
    }
}
