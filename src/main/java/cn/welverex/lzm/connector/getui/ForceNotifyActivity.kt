/*
 * Started through getInstance with a PushMessage in its extras. It fills the title and content
 * views and closes when the llForceNotify view is tapped. Before starting the activity,
 * getInstance marks the message read and posts a DotChangedEvt on EventBus.
 */
package cn.welverex.lzm.connector.getui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView

import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.connector.R
import cn.welverex.lzm.connector.push.entity.DotChangedEvt
import cn.welverex.lzm.connector.push.entity.PushMessage

import org.greenrobot.eventbus.EventBus

/**
 * A push message forced onto the home page: its title and content; a tap anywhere closes it.
 */
class ForceNotifyActivity : BaseActivity() {

    override fun setup() {
        setContentView(R.layout.connector_activity_force_notify)
        // A missing extra, or one that is not a PushMessage, gives null and leaves both texts
        // empty.
        val msg = intent.getSerializableExtra(KEY_MSG) as? PushMessage
        findViewById<TextView>(R.id.tvForceNotifyTitle).text = msg?.title
        findViewById<TextView>(R.id.tvForceNotifyContent).text = msg?.content
        findViewById<View>(R.id.llForceNotify).setOnClickListener { finish() }
    }

    companion object {
        private const val KEY_MSG = "msg"

        /** Shows msg and counts it as read. */
        fun getInstance(context: Context, msg: PushMessage) {
            // Sets read on the object passed in, so any holder of the same instance also sees it
            // as read.
            msg.read = true
            EventBus.getDefault().post(DotChangedEvt())
            val intent = Intent(context, ForceNotifyActivity::class.java).putExtra(KEY_MSG, msg)
            // Starting an activity from a non-Activity context, such as the application, needs
            // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
