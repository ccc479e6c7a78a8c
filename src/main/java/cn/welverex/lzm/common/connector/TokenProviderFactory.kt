/*
 * Each invoke looks up the "/user/token_service" route and casts the result to ITokenProvider.
 */
package cn.welverex.lzm.common.connector

import cn.welverex.lzm.common.util.ARouterUtil

internal object TokenProviderFactory : () -> ITokenProvider {
    override fun invoke() = ARouterUtil.navigation("/user/token_service") as ITokenProvider
}
