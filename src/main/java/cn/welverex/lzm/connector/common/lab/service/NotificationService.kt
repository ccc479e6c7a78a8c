package cn.welverex.lzm.connector.common.lab.service

import com.alibaba.android.arouter.facade.template.IProvider

/** The push module's service, at "/push/NotificationService": this device's push id. */
interface NotificationService : IProvider {
    val pushId: String
}
