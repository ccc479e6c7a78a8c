/*
 * Guard status whose click opens a screen chosen by closeType and a feature flag.
 */
package cn.welverex.lzm.entrance.entity

import android.view.View

import cn.welverex.lzm.common.util.ARouterUtil

class GuardStatus : BaseGuardStatus() {

    var id: Int = 0

    /**
     * The id is ignored, so statuses with equal status and closeType are equal whatever their ids.
     */
    override fun equals(other: Any?) = other is GuardStatus && other.status == status && other.closeType == closeType

    override fun hashCode() = status * 31 + closeType

    override fun action(v: View) {
        // Only closeType 2 and 5 navigate; any other value makes the click a no-op.
        if (closeType == 2) {
            if (featureConfigService.isTr()) {
                ARouterUtil.navigation(v.context, "/user/ChooseIdentityActivity")
            } else {
                ARouterUtil.navigation(v.context, "/user/ChooseCompanyActivity")
            }
        } else if (closeType == 5) {
            ARouterUtil.navigation(v.context, "/user/IdentifyUnauthenActivity")
        }
    }

}
