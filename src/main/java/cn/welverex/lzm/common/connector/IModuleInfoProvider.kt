package cn.welverex.lzm.common.connector

import cn.welverex.lzm.common.data.model.AppModuleInfo

import com.alibaba.android.arouter.facade.template.IProvider

/** The app's version and build facts, at "/common_service/app_version_service". */
interface IModuleInfoProvider : IProvider {
    fun readModuleInfo(): AppModuleInfo
}
