/*
 * Handles WeChat SDK callbacks in an activity shrunk to a 1x1 window at the top-left corner.
 * onCreate builds an IWXAPI, registers the app id and passes the launching intent to handleIntent,
 * and onNewIntent does the same for later intents. The SDK then calls onResp, which acts only on
 * responses of type 2 and finishes the activity.
 */
package cn.welverex.tairan.wxapi

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.widget.Toast
import cn.welverex.lzm.common.pay.getWxAppId
import cn.welverex.lzm.common.util.TipManager
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.socialize.weixin.view.WXCallbackActivity

class WXEntryActivity : WXCallbackActivity(), IWXAPIEventHandler {
    private var api: IWXAPI? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.setGravity(Gravity.LEFT or Gravity.TOP)
        val lp = window.attributes
        lp.x = 0 //新位置X坐标
        lp.y = 0 //新位置Y坐标
        lp.height = 1 //高度
        lp.width = 1 //宽度

        window.attributes = lp
        api = WXAPIFactory.createWXAPI(this, getWxAppId(this), false)
        api?.registerApp(getWxAppId(this))
        try {
            // If handleIntent returns false, the activity finishes here instead of waiting for
            // onResp.
            if (api != null && !api!!.handleIntent(intent, this)) {
                finish()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes getIntent return the newest intent.
        setIntent(intent)
        api!!.handleIntent(intent, this)
    }

    override fun onReq(baseReq: BaseReq) {}

    override fun onResp(baseResp: BaseResp?) {
        if (baseResp == null) return
        // Responses of any other type return here without finishing the activity.
        if (2 != baseResp.type) {
            return
        }
        Log.d("SHARE", "Type:" + baseResp.type + " Code:" + baseResp.errCode)
        // Only errCode -3 shows a toast; every other code of a type 2 response finishes silently.
        if (baseResp.errCode == -3) TipManager.showToast(this, "分享失败", Toast.LENGTH_SHORT)
        finish()
    }
}
