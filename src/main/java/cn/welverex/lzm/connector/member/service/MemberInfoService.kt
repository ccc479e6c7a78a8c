/*
 * Declares an ARouter provider whose one call returns the member's VIP record as a Resource inside
 * LiveData.
 */
package cn.welverex.lzm.connector.member.service

import androidx.lifecycle.LiveData

import cn.welverex.lzm.common.data.Resource
import cn.welverex.lzm.connector.member.data.VipInfoEntity

import com.alibaba.android.arouter.facade.template.IProvider

interface MemberInfoService : IProvider {

    fun getVipInfo(): LiveData<Resource<VipInfoEntity>>
}
