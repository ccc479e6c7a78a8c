/*
 * Holds route path strings for user, account, company, visitor and message screens, each beginning
 * with "/user/". They are const vals, so callers compile the literal strings in and must be
 * rebuilt when a value changes.
 */
package cn.welverex.lzm.common.route

object UserPath {

  /**
   * Login and the next few paths use short lowercase segments, while most later ones end in a
   * class-style name such as RegisterActivity.
   */
  const val LOGIN = "/user/login"

  /**
   * Any reference to this constant raises a compile-time deprecation warning, though its value
   * still resolves as usual.
   */
  @Deprecated("仅可用于储能3.0.34以下版本升级到3.0.34版本时使用 或泰然1.6.14及以下版本升级__待定__")
  const val REQUEST_LOGIN = "/user/request_login"

  const val UPDATE = "/user/update"
  const val USER_CENTER = "/user/mine"
  const val USER_CENTER_CES = "/user/mine_ces"
  const val SETTINGS = "/user/settings"
  const val ABOUT = "/user/about"
  const val USER_REGISTER = "/user/RegisterActivity"
  const val USER_REGISTER_NEXT = "/user/RegisterNextActivity"
  const val USER_FORGET_PASSWORD = "/user/ForgetPwActivity"
  const val USER_CHOOSE_BUILD = "/user/ChooseBuildAty"
  const val USER_CHOOSE_FLOOR = "/user/ChooseFloorAty"
  const val USER_CHOOSE_DOOR = "/user/ChooseDoorAty"

  const val USER_CHOOSE_COMPANY = "/user/ChooseCompanyActivity"
  const val USER_APPLY_JOIN_COMPANY = "/user/ApplyJoinCompanyActivity"
  const val USER_INPUT_COMPANY_INFO = "/user/InputCompanyInfoAty"
  const val USER_INPUT_BUILD_INFO = "/user/InputBuildInfoAty"
  const val USER_COMPANY_SUBMIT_SUCCESS = "/user/CompanySubmitSuccessAty"
  const val MY_INFO = "/user/MyInfoActivity"
  const val CONTACT_LIST = "/user/ContactListActivity"
  const val LOGOUT_SERVICE = "/user/LogoutServiceActivity"
  /**
   * The value reads LoginServiceCodeActivity, and the next one LoginServiceSuccessActivity, even
   * though the constants say LOGOUT; anything that registers these routes has to use the same
   * literal strings.
   */
  const val LOGOUT_SERVICE_CODE = "/user/LoginServiceCodeActivity"
  const val LOGOUT_SERVICE_SUCCESS = "/user/LoginServiceSuccessActivity"
  const val LOGOUT_SERVICE_ERROR = "/user/LogoutServiceErrorActivity"

  const val IDENTITY_CERTIFICATION = "/user/IdentifyAuthenActivity"

  const val IDENTITY_UN_CERTIFICATION = "/user/IdentifyUnauthenActivity"

  const val USER_VISITOR = "/user/VisitorInviteActivity"

  const val USER_INVITE_RECORD = "/user/VisitorInviteRecordActivity"

  const val USER_INVITE_DETAILS = "/user/VisitorInviteDetailsActivity"

  const val USER_IDENTITY_VIEW_PICTURE = "/user/ViewPictureActivity"

  const val USER_MSG_CENTER = "/user/MsgCenterActivity"

  const val USER_MSG_LIST = "/user/MsgListActivity"

  const val FEED_BACK = "/user/FeedBackActivity"

  const val FEED_BACK_RECORD = "/user/FeedBackRecordActivity"

  /**
   * The value points at UserAuthActivity, not a name containing Administrator or Review, so search
   * by the value when tracing this route.
   */
  const val USER_ADMINISTRATOR_REVIEW = "/user/UserAuthActivity"

  //  我的-公司认证页面管理
  const val MINE_COMPANY_IDENTIFY = "/user/CompanyIdentifyActivity"

  //  选择身份
  const val USER_CHOOSE_IDENTITY = "/user/ChooseIdentityActivity"

  //  公司实名认证service
  const val AUTH_COMPANY_SERVICE = "/user/UserAuthServiceImpl"

}
