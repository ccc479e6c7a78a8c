/*
 * Handles taps on push notifications, where the intent carries a serialized PushMessage under
 * "PushMessage" and an int under TYPE. Only type 0 with action "notification_clicked" is acted on:
 * the tap is logged, the message is marked read and stored through PushServiceHelper, then routed.
 * Routing picks one destination by testing the message's type and kinds in a fixed order, with the
 * message center as the fallback.
 */
package cn.welverex.lzm.connector.push.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import cn.welverex.lzm.common.data.bean.BannerInfoEntity
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.connector.LifeCycleInjector
import cn.welverex.lzm.connector.push.PushServiceHelper
import cn.welverex.lzm.connector.push.entity.PushMessage
import cn.welverex.lzm.connector.route.RouterJumpUtil
import cn.welverex.lzm.connector.util.EventCollectUtil
import java.io.Serializable

class NotificationBroadcastReceiver : BroadcastReceiver() {
	
	override fun onReceive(context: Context?, intent: Intent) {
		val action = intent.action
		val serializableExtra: Serializable? = intent.getSerializableExtra("PushMessage")
		val message: PushMessage? = serializableExtra as? PushMessage
		// An intent without this extra gets -1, which matches no branch and is ignored.
		val type = intent.getIntExtra(TYPE, -1)
		
		if (context != null) {
			if (action != null && message != null) {
				when (type) {
					0 -> { // 处理点击事件
						
						if (action == "notification_clicked") {
							// 分析数据
							EventCollectUtil.onEventValue(context, "push_message_lookover", message.id)
							// 更新消息
							message.read = true
							PushServiceHelper.putMsg(message)
							jump(context, message)
						}
					}
				}
			}
		}
	}

    private fun jump(context: Context?, pushMessage: PushMessage) {
        // When activityCount is even, the index route is requested first, ahead of the destination
        // chosen below.
        if (LifeCycleInjector.activityCount % 2 == 0) ARouterUtil.navigation(context, "/scaffold/index")
		
		// type is tested before kinds, so a message with type 2 and kinds 4 opens the order
		// detail, not the activity page.
		if (pushMessage.type == 2) { // 点单类：订单详情
			
			ARouterUtil.navigation(context, "/ec/OrderDetailActivity",
				"orderId", pushMessage.orderId,
				"isLunchPay", false)
			
        } else if (pushMessage.kinds == 4) { // 活动推送
			
            jumpDetail(context, pushMessage)

        } else if (pushMessage.type == 16) {		
			
            // The whole message is passed as "message" for the target screen to read; with a null
            // context nothing opens.
            if (context != null) {
                ARouterUtil.aRouter
                    .build("/user/UserAuthActivity")
                    .withSerializable("message", pushMessage)
                    .navigation(context)
            }
			
        } else if (pushMessage.type == 17) {
			
            if (context != null) {
                ARouterUtil.aRouter
                    .build("/ts/VerifyVisitActivity")
                    .withSerializable("message", pushMessage)
                    .navigation(context)
            }
			
		} else if (pushMessage.kinds == 1) { // 推送消息：系统消息
			
			if (context != null) {
				ARouterUtil.aRouter
					.build("/user/MsgListActivity")
					.withInt("msgKinds", 1)
					.navigation(context)
			}
			
		} else if (pushMessage.kinds == 2) { // 推送消息：点单消息
			
            if (context != null) {
                ARouterUtil.aRouter
                    .build("/user/MsgListActivity")
                    .withInt("msgKinds", 2)
                    .navigation(context)
            }
			
		} else { // 其他情况返回消息列表
			
			ARouterUtil.navigation(context, "/user/MsgCenterActivity")
		}
	}

    private fun jumpDetail(context: Context?, pushMessage: PushMessage?) {
		
        // A null message falls back to the message center instead of building a banner.
        if (pushMessage == null) {
            ARouterUtil.navigation(context, "/user/MsgCenterActivity")
			return
		}

        // The message is converted to a BannerInfoEntity and handed to onBannerJump for routing.
        val entity: BannerInfoEntity = pushMessage.toBannerInfo()
        RouterJumpUtil.onBannerJump(context, entity)
	}
	
	companion object {
		
		/**
		 * Intent extra key for the int read in onReceive; only the value 0 is handled.
		 */
		const val TYPE = "type"
	}
}
