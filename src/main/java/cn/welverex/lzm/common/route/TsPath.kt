/*
 * Holds route path strings, each beginning with "/ts/", for screens, a dialog and a service
 * implementation.
 */
package cn.welverex.lzm.common.route

object TsPath {

  const val TS_FORM_ACTIVITY = "/ts/FormActivity"
  const val TS_FORM_FRAGMENT = "/ts/FormFragment"
  const val TS_EDIT_MY_ADDRESS = "/ts/EditAddressActivity"
  const val TS_FORM_RECORD_ACTIVITY = "/ts/FormRecordAty"
  const val TS_FORM_RECORD_DETAIL_ACTIVITY = "/ts/FormRecordDetailAty"
  const val CONNECT_WIFI = "/ts/ConnectWifiActivity"
  const val TS_SELECT_ADDRESS_DIALOG = "/ts/SelectAddressDialog"
  /**
   * This value addresses a service implementation rather than a screen; as a const val, its string
   * is inlined into every caller at compile time.
   */
  const val ADDRESS_SERVICE_IMPL = "/ts/AddressServiceImpl"
  const val USER_VERIFY_VISIT = "/ts/VerifyVisitActivity"

  /** 公告入口页 */
  const val ANNOUNCEMENT_ENTR = "/ts/AnnouncementActivity"

  /** 公告详情页 */
  const val ANNOUNCEMENT_DETAIL = "/ts/AnnouncementDetailActivity"

}
