/*
 * Supplies a fresh FormService from RetrofitManager each time this function object is invoked.
 */
package cn.welverex.lzm.connector.form

import cn.welverex.lzm.common.net.RetrofitManager

internal object FormServiceFactory : () -> FormService {
    override fun invoke(): FormService {
        return RetrofitManager.create(FormService::class.java)
    }

}
