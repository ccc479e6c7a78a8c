package cn.welverex.lzm.web.service;

public interface JsListener {
    /**
     * 刷新token
     *
     * @param success
     * @param token
     */
    void onRefreshToken(boolean success, String callbackId, String token);

    /**
     * 请求扫一扫
     *
     * @param callbackId
     */
    void onRequestScanQrCode(String callbackId);
}
