/*
 * Receives WeChat payment results in an activity shrunk to a 1x1 window at the top-left corner.
 * setup sizes that window, sets the layout, takes the IWXAPI from WeiXinPay and passes the
 * launching intent to handleIntent; onNewIntent passes later intents the same way. onResp forwards
 * the errCode of pay responses to the WeiXinPay instance's payResult, then finishes.
 */
package cn.welverex.tairan.wxapi

import android.content.Intent
import android.view.Gravity
import cn.welverex.lzm.common.pay.wx.WeiXinPay
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.tairan.R
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

class WXPayEntryActivity : BaseActivity(), IWXAPIEventHandler {
    private var wxApi: IWXAPI? = null

    override fun setup() {
        window.setGravity(Gravity.LEFT or Gravity.TOP)
        val lp = window.attributes
        lp.x = 0 //新位置X坐标
        lp.y = 0 //新位置Y坐标
        lp.height = 1 //高度
        lp.width = 1 //宽度

        window.attributes = lp
        setContentView(R.layout.activity_wxentry)
        wxApi = WeiXinPay.getWxPayAPI(this)
        try {
            // An intent that handleIntent rejects closes the activity immediately.
            if (!wxApi!!.handleIntent(intent, this)) {
                finish()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onReq(p0: BaseReq?) {

    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        wxApi?.handleIntent(intent, this)
    }

    override fun onResp(resp: BaseResp) {
        // Responses of other types are ignored and leave the activity open.
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            WeiXinPay.getInstance().payResult(resp.errCode)
            finish()
        }
    }

}
