/*
 * Provides the member info service to other modules through ARouter under MEMBER_INFO_SERVICE;
 * getVipInfo starts a new vipInfo load on a fresh repository on every call.
 */
package cn.welverex.lzm.member.service

import android.content.Context

import cn.welverex.lzm.common.route.MemberPath
import cn.welverex.lzm.connector.member.service.MemberInfoService
import cn.welverex.lzm.member.data.repo.MemberRepository

import com.alibaba.android.arouter.facade.annotation.Route

/** The signed-in user's level and points, for the user centre. */
@Route(path = MemberPath.MEMBER_INFO_SERVICE)
class MemberInfoServiceImpl : MemberInfoService {
    /**
     * Needs no setup, so init does nothing.
     */
    override fun init(context: Context?) {
    }

    override fun getVipInfo() = MemberRepository().load { vipInfo() }
}
