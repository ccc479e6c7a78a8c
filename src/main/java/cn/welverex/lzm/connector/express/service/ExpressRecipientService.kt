package cn.welverex.lzm.connector.express.service

import com.alibaba.android.arouter.facade.template.IProvider

/** The express module's saved recipients. */
interface ExpressRecipientService : IProvider {
    fun clear()
}
