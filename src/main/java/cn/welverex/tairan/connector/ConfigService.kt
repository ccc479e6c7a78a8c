/*
 * Answers config lookups by integer key with fixed phone-number strings and is registered for
 * ARouter under the common config service path; any key other than 1, 2 or 3 gives an empty
 * string.
 */
package cn.welverex.tairan.connector

import android.content.Context

import cn.welverex.lzm.common.data.service.IConfigService

import com.alibaba.android.arouter.facade.annotation.Route

/** The building's phone numbers, found by type (IConfigService). */
@Route(path = "/common_service/config_service")
class ConfigService : IConfigService {

    override fun init(context: Context) {
    }

    override fun getConfig(key: Int): String {
        return when (key) {
            1 -> "00000000001"
            2 -> "0000-00000000"//投诉电话
            3 -> "00000000002"//应急电话
            else -> ""
        }
    }


}
