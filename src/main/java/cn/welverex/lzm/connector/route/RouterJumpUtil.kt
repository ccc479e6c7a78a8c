/*
 * Turns navigation requests from banners, menu items and share links into one integer jump code
 * plus a JumpEntity, then sends that code to a screen. Each entry point (onBannerJump,
 * onMenuItemJump and both onShareJump overloads) fills a fresh JumpEntity from its own source
 * fields and maps source-specific type numbers onto the constants declared here. Each then ends in
 * onJump, a single `when` over those constants. Most branches open an ARouter path with the
 * entity's id, url or title as an extra; some also record an analytics event, and a few launch a
 * WeChat mini program, open system settings or post EventBus events instead. The object keeps no
 * mutable state, and any code that matches no branch opens the update-reminder route.
 */
package cn.welverex.lzm.connector.route

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.TextUtils

import cn.welverex.lzm.common.connector.ITokenProviderHelper
import cn.welverex.lzm.common.data.SpAccessor
import cn.welverex.lzm.common.data.bean.BannerInfoEntity
import cn.welverex.lzm.common.data.bean.WebParam
import cn.welverex.lzm.common.data.bean.WebRightBtnAction
import cn.welverex.lzm.common.data.entity.JumpEntity
import cn.welverex.lzm.common.net.UrlManager
import cn.welverex.lzm.common.pay.wx.WeiXinPay
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.common.util.AppUtils
import cn.welverex.lzm.common.util.TipManager
import cn.welverex.lzm.connector.R
import cn.welverex.lzm.connector.event.BaseEvent
import cn.welverex.lzm.connector.menu.bean.MenuItem
import cn.welverex.lzm.connector.util.EventCollectUtil

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram

import java.net.URLEncoder

import org.greenrobot.eventbus.EventBus

/**
 * @description: 路由跳转
 */
object RouterJumpUtil {
    /**
     * These Int constants are the keys onJump matches on, and the same values arrive unchanged
     * from menu items, banner types of 1000 or more and share types outside the mapped range. A
     * value changed here changes routing for every source that sends it, and two constants with
     * the same value would make only the first matching branch in onJump reachable.
     */
    const val SETTING_ENTR: Int = 2020
    const val MY_MSG: Int = 2018
    const val FEED_BACK_RECORD: Int = 2019
    const val FEED_BACK: Int = 2017
    const val CONTACT_ENTR: Int = 2016
    const val MY_COMMENT: Int = 2015
    /**
     * onJump has no branch for FACE_RECORD, so this code reaches its else branch and opens the
     * update-reminder screen.
     */
    const val FACE_RECORD: Int = 2014       //人脸信息录入
    const val IDENTITY_CERTIFICATION: Int = 2013       //个人认证
    const val COMPANY_CERTIFICATION: Int = 2012       //企业认证信息
    const val MY_INFO: Int = 2011
    const val MY_HOME: Int = 2010
    const val PUSH_NOTIFY_SETTING: Int = 2021
    const val VISITOR_INVITE: Int = 2301    //访客入口
    const val VIP_CENTER: Int = 2401              //会员中心
    const val VIP_LEVEL_RULER: Int = 2402              //会员等级规则说明
    const val INTEGRAL_TASK: Int = 2411              //积分任务
    const val INTEGRAL_DETAIL: Int = 2412              //积分明细
    const val INTEGRAL_RULER: Int = 2413              //积分规则
    const val EXPERIENCE_TASK: Int = 2421              //体验型积分任务
    const val EXPERIENCE_DETAIL: Int = 2422              //体验型积分明细
    const val INTEGRAL_GOODS_LIST: Int = 2501              //积分商品列表（按分组）
    const val INTEGRAL_MALL: Int = 2502              //积分商城
    const val INTEGRAL_GOODS_DETAIL: Int = 2503              //积分商品详情
    const val INDIANA_INDEX: Int = 2511              //一元购物主页
    const val MY_INDIANA: Int = 2512              //我的一元购
    const val INDIANA_DETAIL: Int = 2513              //一元购详情
    const val BENEFIT_GOODS_DETAIL: Int = 2601              //权益商品详情
    const val PERIPHERAL_SERVICE_TAB: Int = 2701              //商家服务分类列表
    const val PERIPHERAL_SERVICE_DETAIL: Int = 2702              //商家服务详情
    const val UGC_INDEX: Int = 2801              //UGC首页
    const val UGC_TOPIC_INDEX: Int = 2802              //UGC话题主页
    const val UGC_FLOW_DETAIL: Int = 2803              //UGC帖子详情
    const val TS_FORM: Int = 2901              //动态表单


    /**
     * 未知
     */
    const val JUMP_TYPE_EMPTY: Int = 0

    /**
     * H5
     */
    const val H5: Int = 1001

    /**
     * 京东购
     */
    const val JD_GOU: Int = 1002

    /**
     * 借友
     */
    const val JIE_YOU: Int = 1003

    /**
     * 微信小程序
     */
    const val WX_MINI_PROGRAM: Int = 1004

    /**
     * 门禁信息
     */
    const val ENTRANCE_GUARD_ENTR: Int = 1101

    /**
     * 缴车费
     */
    const val PARKING_PAY_ENTR: Int = 1201

    /**
     * 缴车费列表
     */
    const val PARKING_PAY_LIST: Int = 1202

    /**
     * 车费详情
     */
    const val PARKING_PAY_DETAIL: Int = 1203

    /**
     * 会议室入口
     */
    const val MEETING_ROOM_ENTR: Int = 1301

    /**
     * 会议室预订列表
     */
    const val MEETING_ROOM_RECORD: Int = 1302

    /**
     * 会议室详情
     */
    const val MEETING_ROOM_DETAIL: Int = 1303

    /**
     * 会议室详情不预约
     */
    const val MEETING_ROOM_RECORD_DETAIL: Int = 1304

    /**
     * 物流
     */
    const val EXPRESS_DELIVERY_ENTR: Int = 1401

    /**
     * 物流发件
     */
    const val EXPRESS_DELIVERY_SEND: Int = 1402

    /**
     * 物流发件查询
     */
    const val EXPRESS_DELIVERY_SEND_TRACK: Int = 1403

    /**
     * 物流发件查询详情页
     */
    const val EXPRESS_DELIVERY_SEND_TRACK_DETAIL: Int = 1404

    /**
     * 咨询记录
     */
    const val CONSULTATIVE_ENTR: Int = 1502

    /**
     * 物业维修
     */
    const val PROPERTY_REPAIR_ENTR: Int = 1501

    /**
     * 投诉
     */
    const val SUGGESTIONS_ENTR: Int = 1503

    /**
     * 物业服务
     */
    const val PROPERTY_SERVICE_HOME: Int = 1504

    /**
     * 物业服务首页
     */
    const val SIGE_PROPERTY_SERVICE_HOME: Int = 1506

    /**
     * 物业服务-发布
     */
    const val SIGE_PROPERTY_SERVICE_FROM: Int = 1507

    /**
     * 物业服务-详情
     */
    const val PROPERTY_SERVICE_DETAIL: Int = 1505

    /**
     * 出租物品列表
     */
    const val RENT_GOODS_LIST: Int = 1510

    /**
     * 出租记录列表
     */
    const val RENT_RECORD_LIST: Int = 1511

    /**
     * 出租记录详情
     */
    const val RENT_RECORD_DETAIL: Int = 1512

    /**
     * 免租业主入驻
     */
    const val RELEASE_APPLY: Int = 1515

    /**
     * 免租业主申请记录列表
     */
    const val RELEASE_APPLY_RECORD_LIST: Int = 1516

    /**
     * 免租业主申请记录
     */
    const val RELEASE_APPLY_RECORD_DETAIL: Int = 1517

    /**
     * 免租业主申请核对
     */
    const val RELEASE_PROPERTY_CHECK: Int = 1518

    /**
     * 平台服务
     */
    const val PLATFORM_SERVICE_LIST: Int = 1601

    /**
     * 平台服务详情
     */
    const val PLATFORM_SERVICE_DETAIL: Int = 1602

    /**
     * 平台新闻
     */
    const val PLATFORM_NEWS_LIST: Int = 1611

    /**
     * 平台新闻详情
     */
    const val PLATFORM_NEWS_DETAIL: Int = 1612

    /**
     * 平台新闻服务
     */
    const val PLATFORM_SERVICE_NEWS_TAB: Int = 1621

    /**
     * 美食商品详情
     */
    const val FOOD_SHOP_DETAIL: Int = 1711
    /**
     * Shares the food branch family: onBannerJump type 3 and onShareJump type 1 with shopType 1092
     * both resolve to this code.
     */
    const val FOOD_GOODS_DETAIL: Int = 1712
    const val FOOD_HOME: Int = 1713

    /**
     * 商超商品详情
     */
    const val MALL_SHOP_DETAIL: Int = 1721
    /**
     * The mall counterpart of FOOD_GOODS_DETAIL; onShareJump picks it for goods whenever shopType
     * is anything other than 1092.
     */
    const val MALL_GOODS_DETAIL: Int = 1722
    const val MALL_HOME: Int = 1723

    /**
     * 领取优惠券
     */
    const val COUPON_CENTER: Int = 1731

    /**
     * 我的优惠券
     */
    const val MY_COUPON: Int = 1732

    /**
     * 我的订单
     */
    const val MY_ORDER: Int = 1761

    /**
     * 订单详情
     */
    const val ORDER_DETAIL: Int = 1762

    /**
     * 申请退款
     */
    const val ORDER_REFUND_APPLY: Int = 1763

    /**
     * 退款进度
     */
    const val ORDER_REFUND_PROGRESS: Int = 1764

    /**
     * 发现首页
     */
    const val DISCOVERY_HOME: Int = 1800

    /**
     * 资讯详情
     */
    const val NEWS_DETAIL: Int = 1801

    /**
     * 资讯列表
     */
    const val NEWS_LIST: Int = 1802

    /**
     * 活动详情
     */
    const val ACTIVITY_DETAIL: Int = 1901

    /**
     * 活动列表
     */
    const val ACTIVITY_LIST: Int = 1902

    /**
     * 我的动态
     */
    const val MY_ACTIVITY: Int = 1903

    /**
     * 我的报名记录
     */
    const val ACTIVITY_INTERACTIVE_DETAIL: Int = 1911

    /**
     * 我的报名记录-投票
     */
    const val ACTIVITY_APPLY_DETAIL: Int = 1921

    /**
     * 连接wifi
     */
    const val WIFI_HOME: Int = 2001

    /**
     * 更新提醒
     */
    const val APP_UPDATE_TIP: Int = 2002

    /**
     * 企业入驻（简介）
     */
    const val COMPANY_UNION_LIST: Int = 2201

    /**
     * 企业风采（列表）
     */
    const val COMPANY_STYLE_LIST: Int = 2202

    /**
     * 通知公告标题列表
     */
    const val ANNOUNCE_TITLE_LIST: Int = 2101

    /**
     * 通知公告列表
     */
    const val ANNOUNCE_LIST: Int = 2102

    /**
     * 通知公告详情
     */
    const val ANNOUNCE_DETAIL: Int = 2103

    /**
     * 消息中心列表
     */
    const val MSG_HOME: Int = 2150

    /**
     * 系统通知消息列表
     */
    const val MSG_SYSTEM_LIST: Int = 2151

    /**
     * 物流消息列表
     */
    const val MSG_EC_LIST: Int = 2152

    /**
     * 活动消息列表
     */
    const val MSG_ACTIVITY_LIST: Int = 2153

    /**
     * 物流信息
     */
    const val EXPRESS_ORDER_INFO: Int = 10000

    /**
     * Does nothing when either argument is null. Otherwise it translates a banner's own jumpType
     * numbering into a jump code and fills only the fields that target needs before calling
     * onJump. For example, jumpType 6 with jumpId 88 becomes NEWS_DETAIL with id 88, and onJump
     * opens the feed detail with feedId 88.
     */
    fun onBannerJump(context: Context?, infoEntity: BannerInfoEntity?) {
        context?.let {
            infoEntity?.let {
                val jumpEntity = JumpEntity()
                // The small banner numbers (1 to 13) are private to banners and are translated;
                // 1010 is also translated, to MY_COUPON. 1611, 1612 and 1621 are already jump
                // codes and are passed through with their id.
                when (infoEntity.jumpType) {
                    //首页轮播类型(1-站内信息,2-美食商家,3-美食商品,4-商超商家,5-商超商品,6-资讯,7-活动,8-投票，9-车费缴纳，11-物流，12-物流详情,13-领券中心,1010-我的优惠券,1611-平台资讯列表,1612-平台资讯详情,1621-平台服务与平台资讯,2103-通知公告详情)
                    1 -> {
                        // Only this branch and the else branch for codes of 1000 or more copy
                        // infoUrl. Every other branch leaves url unset, so an onJump branch that
                        // reads url gets nothing useful from those banner types.
                        jumpEntity.jumpCode = H5
                        jumpEntity.title = infoEntity.title
                        jumpEntity.url = infoEntity.infoUrl
                    }
                    2 -> {
                        jumpEntity.jumpCode = FOOD_SHOP_DETAIL
                        jumpEntity.id = infoEntity.jumpId
                    }
                    3 -> {
                        jumpEntity.jumpCode = FOOD_GOODS_DETAIL
                        jumpEntity.id = infoEntity.jumpId
                    }
                    4 -> {
                        jumpEntity.jumpCode = MALL_SHOP_DETAIL
                        jumpEntity.id = infoEntity.jumpId
                    }
                    5 -> {
                        jumpEntity.jumpCode = MALL_GOODS_DETAIL
                        jumpEntity.id = infoEntity.jumpId
                    }
                    6 -> {
                        jumpEntity.jumpCode = NEWS_DETAIL
                        jumpEntity.id = infoEntity.jumpId
                    }
                    // Types 7 and 8 both open the activity detail screen; nothing in the entity
                    // records which of the two the banner was.
                    7, 8 -> {
                        jumpEntity.jumpCode = ACTIVITY_DETAIL
                        jumpEntity.id = infoEntity.jumpId
                    }
                    9 -> {
                        jumpEntity.jumpCode = PARKING_PAY_ENTR
                    }
                    11 -> {
                        jumpEntity.jumpCode = EXPRESS_DELIVERY_ENTR
                    }
                    12 -> {
                        jumpEntity.jumpCode = EXPRESS_DELIVERY_SEND_TRACK_DETAIL
                        jumpEntity.id = infoEntity.jumpId
                    }
                    13 -> {
                        jumpEntity.jumpCode = COUPON_CENTER
                    }
                    1010 -> {
                        jumpEntity.jumpCode = MY_COUPON
                    }
                    // This is the only pass-through branch that copies the title, which
                    // PLATFORM_NEWS_LIST hands to its screen as menu_title.
                    1611 -> {
                        jumpEntity.jumpCode = infoEntity.jumpType
                        jumpEntity.id = infoEntity.jumpId
                        jumpEntity.title = infoEntity.title
                    }
                    1612 -> {
                        jumpEntity.jumpCode = infoEntity.jumpType
                        jumpEntity.id = infoEntity.jumpId
                    }
                    // menuId is not set here, so the PLATFORM_SERVICE_NEWS_TAB branch receives
                    // whatever JumpEntity holds by default for menu_id, unlike the menu path that
                    // fills it.
                    1621 -> {
                        jumpEntity.jumpCode = infoEntity.jumpType
                        jumpEntity.id = infoEntity.jumpId
                    }
                    2103 -> {
                        jumpEntity.jumpCode = ANNOUNCE_DETAIL
                        jumpEntity.id = infoEntity.jumpId
                    }
                    else -> {
                        // Types of 1000 or more are trusted as jump codes. For example, 2401 goes
                        // straight to VIP_CENTER, and an unknown 1999 ends in onJump's else
                        // branch.
                        if (infoEntity.jumpType >= 1000) {
                            jumpEntity.jumpCode = infoEntity.jumpType
                            jumpEntity.id = infoEntity.jumpId
                            jumpEntity.url = infoEntity.infoUrl
                        } else {
                            // Unlisted types below 1000, such as 10, become JUMP_TYPE_EMPTY.
                            // onJump then only shows a toast, and only in debug builds.
                            jumpEntity.jumpCode = JUMP_TYPE_EMPTY
                            jumpEntity.id = infoEntity.jumpId
                        }
                    }
                }
                // Passes jumpEntity.jumpCode as the separate jumpCode argument; onJump chooses its
                // branch from that argument, not from the entity field.
                onJump(context, jumpEntity.jumpCode, jumpEntity)
            }
        }
    }

    /**
     * Menu items already carry real jump codes, so there is no translation step. The only decision
     * is which of the item's two ids becomes the entity id. Null context or menuItem makes this a
     * no-op.
     */
    fun onMenuItemJump(context: Context?, menuItem: MenuItem?) {
        context?.let {
            menuItem?.let {
                val jumpEntity = JumpEntity()
                jumpEntity.jumpCode = menuItem.jumpType

                // These three targets need two ids at once. For example, PLATFORM_SERVICE_NEWS_TAB
                // sends id as groupId and menuId as menu_id, and SIGE_PROPERTY_SERVICE_FROM sends
                // id as repair_module_id, so jumpId and menuId are kept apart here.
                if (jumpEntity.jumpCode == PLATFORM_SERVICE_NEWS_TAB || jumpEntity.jumpCode == PERIPHERAL_SERVICE_TAB || jumpEntity.jumpCode == SIGE_PROPERTY_SERVICE_FROM) {
                    jumpEntity.id = menuItem.jumpId
                    jumpEntity.menuId = menuItem.menuId
                } else {
                    // For every other code a non-zero menuId wins over jumpId. With menuId 5 and
                    // jumpId 9 the entity id is 5; with menuId 0 it falls back to 9.
                    jumpEntity.id = if (menuItem.menuId != 0) {
                        menuItem.menuId
                    } else {
                        menuItem.jumpId
                    }
                }
                // url and title are copied for every menu code. Branches such as H5,
                // WX_MINI_PROGRAM, PARKING_PAY_DETAIL and COMPANY_UNION_LIST depend on them.
                jumpEntity.url = menuItem.jumpUrl
                jumpEntity.title = menuItem.title
                onJump(context, jumpEntity.jumpCode, jumpEntity)
            }
        }
    }

    /**
     * Maps share-link types onto jump codes, using shopType to choose between the food and mall
     * variants of goods and shops. For example, type 1 with shopType 1092 and id 42 becomes
     * FOOD_GOODS_DETAIL, which opens goods 42 with from set to 1092.
     */
    fun onShareJump(context: Context?, jumpType: Int, id: Int, shopType: Int) {
        context?.let {
            val jumpEntity = JumpEntity()
            when (jumpType) {
                //1：商品，2：商家，3：资讯，4：活动，5：优惠券,7平台服务,8平台资讯,9品质优选商品
                1 -> {
                    // Only shopType 1092 selects the food goods screen; every other value,
                    // including 0 from an unparsable string, selects the mall one.
                    jumpEntity.jumpCode =
                        if (shopType == 1092) FOOD_GOODS_DETAIL else MALL_GOODS_DETAIL
                    jumpEntity.id = id
                }
                2 -> {
                    // For shops the food check uses a different value, 22, which is the same
                    // shop_type that the FOOD_SHOP_DETAIL branch sends.
                    jumpEntity.jumpCode =
                        if (shopType == 22) FOOD_SHOP_DETAIL else MALL_SHOP_DETAIL
                    jumpEntity.id = id
                }
                3 -> {
                    jumpEntity.jumpCode = NEWS_DETAIL
                    jumpEntity.id = id
                }
                4 -> {
                    jumpEntity.jumpCode = ACTIVITY_DETAIL
                    jumpEntity.id = id
                }
                5 -> {
                    // Type 5 carries no id; it routes to the JIE_YOU web page, whose URL comes
                    // from UrlManager.
                    jumpEntity.jumpCode = JIE_YOU
                }
                7 -> {
                    jumpEntity.jumpCode = PLATFORM_SERVICE_DETAIL
                    jumpEntity.id = id
                }
                8 -> {
                    jumpEntity.jumpCode = PLATFORM_NEWS_DETAIL
                    jumpEntity.id = id
                }
                9 -> {
                    jumpEntity.jumpCode = INTEGRAL_GOODS_DETAIL
                    jumpEntity.id = id
                }
                else -> {
                    // Unmapped types pass through as jump codes. Type 6 therefore reaches onJump's
                    // else branch, and type 0 becomes JUMP_TYPE_EMPTY.
                    jumpEntity.jumpCode = jumpType
                    jumpEntity.id = id
                }
            }
            onJump(context, jumpEntity.jumpCode, jumpEntity)

        }

    }

    /**
     * String form of onShareJump for values read from links. Each value goes through the lambda
     * below, so null or non-numeric text becomes 0. For example, ("2", "17", null) becomes type 2,
     * id 17 and shopType 0, which resolves to MALL_SHOP_DETAIL for shop 17.
     */
    fun onShareJump(context: Context?, jumpTypeStr: String?, idStr: String?, shopTypeStr: String?) {
        //将分享参数解析为整数，无法解析时取0
        val parse = { value: String? -> value?.toIntOrNull() ?: 0 }
        // A jump type that fails to parse becomes 0, which the Int overload's else branch turns
        // into JUMP_TYPE_EMPTY, so a malformed link opens nothing in release builds.
        onShareJump(
            context,
            parse(jumpTypeStr),
            parse(idStr),
            parse(shopTypeStr)
        )
    }

    /**
     * Central dispatcher: each branch reads only the JumpEntity fields its screen needs, mostly
     * id, and ignores the rest. Callers in this object always pass jumpEntity.jumpCode as
     * jumpCode, but the branch is chosen by the parameter alone.
     */
    fun onJump(context: Context, jumpCode: Int, jumpEntity: JumpEntity) {
        when (jumpCode) {
            JUMP_TYPE_EMPTY -> {
                AppUtils.getAppModuleInfo().also {
                    // The toast appears only when module info exists and reports debug; in any
                    // other case an empty code does nothing at all.
                    if (it != null && it.debug) {
                        TipManager.showToast(
                            context,
                            "无跳转码",
                            0
                        )
                    }
                }
            }

            H5 -> {
                // Opens the shared web screen with the entity's url and title and a Share action;
                // the other WebParam arguments are fixed for every H5 jump.
                ARouterUtil.navigation(
                    context,
                    "/web/WebViewActivity",
                    "web_param",
                    WebParam(
                        jumpEntity.url, "", true, jumpEntity.title, true, true, true,
                        "分享", 0, WebRightBtnAction.Share, 6
                    )
                )
            }

            JD_GOU -> {
                EventCollectUtil.onEventCount(context, "jdg_entrance")
                // The token is URL-encoded as UTF-8 so its characters cannot break the query
                // string; the phone number is appended without encoding.
                val token =
                    URLEncoder.encode(ITokenProviderHelper.getToken(), "UTF-8")
                val userPhone: String = SpAccessor.getUserPhone()
                // The final address is the base URL plus the relative path, with phone and token
                // as query parameters, rebuilt on every tap from the current stored values.
                val url = UrlManager.getBaseUrl() + "jdgou/?phone=" + userPhone + "&token=" + token
                ARouterUtil.navigation(
                    context, "/web/WebViewActivity", "web_param",
                    WebParam(url, null, true, "京东购", false, false, false)
                )
            }

            JIE_YOU -> {
                EventCollectUtil.onEventCount(context, "administration_service_entrance")
                ARouterUtil.navigation(
                    context, "/web/WebViewActivity", "web_param",
                    WebParam(
                        UrlManager.adminShopUrl(), null, true, "联系客服", false, false, false,
                        null, 0, WebRightBtnAction.CallPhone, 5
                    )
                )
            }

            WX_MINI_PROGRAM -> {
                //跳转小程序
                val url = jumpEntity.url
                // Without a url there is nothing to read userName or path from, so the branch
                // returns silently.
                if (url.isNullOrEmpty()) {
                    return
                }
                val jumpUri = Uri.parse(url)
                // The mini-program id and page path travel as query parameters of the entity url.
                // For example, "...?userName=abc&path=pages/home" yields userName "abc" and path
                // "pages/home", already decoded by Uri.
                val username = jumpUri.getQueryParameter("userName")
                val path = jumpUri.getQueryParameter("path")
                // Reuses the WeChat API instance that the pay helper provides for this context,
                // rather than registering a separate one.
                val api = WeiXinPay.getWxPayAPI(context)
                val req = WXLaunchMiniProgram.Req()
                req.userName = username // 填小程序原始id
                // path is set only when present, so an empty path leaves the request's own default
                // page.
                if (!TextUtils.isEmpty(path)) {
                    req.path = path ?: ""
                }
                api.sendReq(req)

            }

            //门禁信息
            ENTRANCE_GUARD_ENTR -> {
                // Some branches record the event after navigating and others before; the order has
                // no effect on which screen opens.
                ARouterUtil.navigation(context, "/entrance/EntranceGuardActivity")
                EventCollectUtil.onEventCount(context, "access_entrance")
            }

            //缴车费
            PARKING_PAY_ENTR -> {
                ARouterUtil.navigation(context, "/parking/PayCarFareActivity")
                EventCollectUtil.onEventCount(context, "parking_entrance")
            }
            //缴车费列表
            PARKING_PAY_LIST -> {
                ARouterUtil.navigation(context, "/parking/PayDetailHistoryActivity")
            }
            //车费详情
            PARKING_PAY_DETAIL -> {
                // The receipt is looked up by its order number, which menus, banners and pushes carry in url.
                ARouterUtil.navigation(context, "/parking/PayDetailActivity", "orderSn", jumpEntity.url)

            }

            //会议室
            MEETING_ROOM_ENTR -> {
                EventCollectUtil.onEventCount(context, "meeting_room_entrance")
                ARouterUtil.navigation(context, "/meeting_room/MeetingRoomListActivity")

            }
            //会议室预约记录
            MEETING_ROOM_RECORD -> {
                ARouterUtil.navigation(context, "/meeting_room/MeetingRoomReserveListActivity")

            }
            //会议室详情: the room's id, as menus, banners and pushes give it
            MEETING_ROOM_DETAIL -> {
                // Both meeting detail screens take the entity id, but under different extra keys,
                // roomId and orderId, which must match what each target activity reads.
                ARouterUtil.navigation(context, "/meeting_room/RoomDetailActivity", "roomId", jumpEntity.id)

            }
            //会议室预约记录详情: the order's id, as menus, banners and pushes give it
            MEETING_ROOM_RECORD_DETAIL -> {
                ARouterUtil.navigation(context, "/meeting_room/ReserveRoomDetailsActivity", "orderId", jumpEntity.id)

            }
            //物流
            EXPRESS_DELIVERY_ENTR -> {
                EventCollectUtil.onEventCount(context, "express_entrance")
                ARouterUtil.navigation(context, "/express/ExpressActivity")
            }
            EXPRESS_DELIVERY_SEND -> {
                ARouterUtil.navigation(context, "/express/ExpressPostActivity")
            }
            EXPRESS_DELIVERY_SEND_TRACK -> {
                ARouterUtil.navigation(context, "/express/ExpressListActivity")
            }
            EXPRESS_DELIVERY_SEND_TRACK_DETAIL -> {
                ARouterUtil.navigation(context, "/express/ExpressOrderActivity", "orderId", jumpEntity.id)
            }
            PROPERTY_REPAIR_ENTR, CONSULTATIVE_ENTR, SUGGESTIONS_ENTR -> {
                // The three property codes open the same screen with no extras, so that screen
                // cannot tell which of the three was requested. The NavigationCallback has empty
                // methods, so found, lost, arrival and interrupt outcomes are all ignored.
                ARouterUtil.navigation(
                    context,
                    "/property/PropertyServiceActivity",
                    object : NavigationCallback {
                        override fun onFound(postcard: Postcard?) {}

                        override fun onLost(postcard: Postcard?) {}

                        override fun onArrival(postcard: Postcard?) {}

                        override fun onInterrupt(postcard: Postcard?) {}
                    }
                )
            }
            PROPERTY_SERVICE_HOME -> {
                // Unlike the other entrance branches, this one records through
                // EventCollectUtil.onClick rather than onEventCount.
                EventCollectUtil.onClick(context, "property_service_entrance")
                ARouterUtil.navigation(context, "/property/PropertyServiceActivity", object : NavigationCallback {
                    override fun onFound(postcard: Postcard?) {}

                    override fun onLost(postcard: Postcard?) {}

                    override fun onArrival(postcard: Postcard?) {}

                    override fun onInterrupt(postcard: Postcard?) {}
                })
            }
            PROPERTY_SERVICE_DETAIL -> {
                // Passes the record id under SIGE_SERVICE_RECORD_ID along with an empty callback;
                // the key must match what ServiceDetailActivity reads.
                ARouterUtil.navigation(
                    context,
                    "/property/ServiceDetailActivity",
                    object : NavigationCallback {
                        override fun onFound(postcard: Postcard?) {}

                        override fun onLost(postcard: Postcard?) {}

                        override fun onArrival(postcard: Postcard?) {}

                        override fun onInterrupt(postcard: Postcard?) {}
                    },
                    "SIGE_SERVICE_RECORD_ID",
                    jumpEntity.id
                )
            }
            SIGE_PROPERTY_SERVICE_HOME -> {
                ARouterUtil.navigation(context, "/property/PropertyServiceActivity")
            }
            SIGE_PROPERTY_SERVICE_FROM -> {
                // Builds the postcard directly so that it can carry both an int and a string
                // extra. From a menu item, id is the item's jumpId and the title is its menu
                // title.
                ARouterUtil.aRouter.build("/property/PropertyRepairActivity").apply {
                    withInt("repair_module_id", jumpEntity.id)
                    withString(
                        "repair_module_name",
                        jumpEntity.title
                    )
                    // navigation must come after the with... calls; extras added after it would
                    // not reach the opened screen.
                    navigation(context)
                }
            }

            RENT_GOODS_LIST -> {
                ARouterUtil.navigation(context, "/property/RentGoodsListActivity")
            }
            RENT_RECORD_LIST -> {
                ARouterUtil.navigation(context, "/property/RentRecordListActivity")
            }
            RENT_RECORD_DETAIL -> {
                ARouterUtil.navigation(
                    context,
                    "/property/RentRecordDetailActivity",
                    "RENT_RECORD_ID",
                    jumpEntity.id
                )
            }

            RELEASE_APPLY -> {
                ARouterUtil.navigation(context, "/property/ReleaseApplyActivity")
            }
            RELEASE_APPLY_RECORD_LIST -> {
                ARouterUtil.navigation(context, "/property/ReleaseApplyRecordActivity")
            }
            RELEASE_APPLY_RECORD_DETAIL -> {
                ARouterUtil.navigation(
                    context,
                    "/property/ReleaseApplyRecordDetailActivity",
                    "applicationId",
                    jumpEntity.id
                )
            }
            RELEASE_PROPERTY_CHECK -> {
                ARouterUtil.navigation(
                    context,
                    "/property/PropertyReleaseCheckActivity",
                    "applicationId",
                    jumpEntity.id
                )
            }


            PLATFORM_SERVICE_LIST -> {
                ARouterUtil.navigation(context, "/pservice/PlatformServiceActivity")
            }
            PLATFORM_SERVICE_DETAIL -> {
                ARouterUtil.aRouter.build("/pservice/ServiceContentActivity").apply {
                    // The same ServiceContentActivity serves PLATFORM_NEWS_DETAIL, and the extra
                    // key chosen here (SERVICE_ID plus title, or NEWS_ID alone) is what
                    // distinguishes a service from a news item.
                    withInt("INTENT_KEY_PLATFORM_SERVICE_ID", jumpEntity.id)
                    withString("INTENT_KEY_PLATFORM_SERVICE_TITLE", jumpEntity.title)
                    navigation(context)
                }
            }
            PLATFORM_NEWS_LIST -> {
                ARouterUtil.aRouter.build("/pservice/ServiceNewsActivity").apply {
                    // From a banner of type 1611 the id is the banner's jumpId and the title is
                    // the banner title; from a menu both come from the menu item.
                    withInt("menu_id", jumpEntity.id)
                    withString("menu_title", jumpEntity.title)
                    navigation(context)
                }
            }
            PLATFORM_NEWS_DETAIL -> {
                ARouterUtil.navigation(
                    context,
                    "/pservice/ServiceContentActivity",
                    "INTENT_KEY_PLATFORM_NEWS_ID",
                    jumpEntity.id
                )
            }
            PLATFORM_SERVICE_NEWS_TAB -> {
                // Sends two separate ids. Only the menu path fills menuId, as the three-code check
                // in onMenuItemJump does, while banners set id alone.
                ARouterUtil.navigation(
                    context,
                    "/pservice/ServiceNewsTabActivity",
                    "groupId",
                    jumpEntity.id,
                    "menu_id",
                    jumpEntity.menuId
                )
            }


            FOOD_SHOP_DETAIL -> {
                // Food and mall shops share ShopIndexActivity and differ only in shop_type, 22
                // here and 11 for MALL_SHOP_DETAIL.
                ARouterUtil.navigation(
                    context,
                    "/ec/ShopIndexActivity",
                    "shopId",
                    jumpEntity.id,
                    "shop_type",
                    22
                )
            }
            FOOD_GOODS_DETAIL -> {
                // Food and mall goods share GoodsItemDetailActivity and differ only in the from
                // value, 1092 here and 819 for MALL_GOODS_DETAIL.
                ARouterUtil.navigation(
                    context,
                    "/ec/GoodsItemDetailActivity",
                    "goodsId",
                    jumpEntity.id,
                    "from",
                    1092
                )
            }
            MALL_SHOP_DETAIL -> {
                ARouterUtil.navigation(
                    context,
                    "/ec/ShopIndexActivity",
                    "shopId",
                    jumpEntity.id,
                    "shop_type",
                    11
                )
            }
            MALL_GOODS_DETAIL -> {
                ARouterUtil.navigation(
                    context,
                    "/ec/GoodsItemDetailActivity",
                    "goodsId",
                    jumpEntity.id,
                    "from",
                    819
                )
            }
            FOOD_HOME -> {
                // FOOD_HOME and MALL_HOME open the same MallActivity, told apart by type 1 or 2.
                ARouterUtil.navigation(context, "/ec/MallActivity", "type", 1)
                EventCollectUtil.onEventCount(context, "food_entrance")
            }
            MALL_HOME -> {
                ARouterUtil.navigation(context, "/ec/MallActivity", "type", 2)
                EventCollectUtil.onEventCount(context, "mall_entrance")
            }
            COUPON_CENTER -> {
                ARouterUtil.navigation(context, "/ec/GetCouponActivity")
            }
            MY_COUPON -> {
                ARouterUtil.navigation(context, "/ec/MyCouponActivity")
            }

            MY_ORDER -> {
                ARouterUtil.aRouter.build("/ec/OrderListActivity").apply {
                    // The entity id doubles as the order list tab. Values above 3 fall back to 0:
                    // id 2 opens tab 2, while id 5 opens tab 0. Negative values pass through
                    // unchanged.
                    withInt(
                        "type",
                        if (jumpEntity.id > 3) 0 else jumpEntity.id
                    )
                    navigation(context)
                }
            }
            ORDER_DETAIL -> {
                ARouterUtil.navigation(
                    context,
                    "/ec/OrderDetailActivity",
                    "orderId",
                    jumpEntity.id
                )
            }
            ORDER_REFUND_APPLY -> {
                ARouterUtil.navigation(context, "/ec/RefundApplyActivity", "orderId", jumpEntity.id)
            }
            ORDER_REFUND_PROGRESS -> {
                ARouterUtil.navigation(context, "/ec/RefundProgressActivity", "ORDER_REFUND_ID", jumpEntity.id)
            }
            DISCOVERY_HOME -> {
                ARouterUtil.navigation(context, "/discovery/DiscoveryListActivity")
            }
            NEWS_DETAIL -> {
                ARouterUtil.navigation(
                    context,
                    "/discovery/FeedDetailActivity",
                    "feedId",
                    jumpEntity.id
                )
            }
            NEWS_LIST -> {
                // NEWS_LIST and ACTIVITY_LIST share this activity and differ only in the relative
                // API path passed as url; DISCOVERY_HOME passes no url at all.
                ARouterUtil.navigation(
                    context,
                    "/discovery/DiscoveryListActivity",
                    "url",
                    "business/v2/info/discoveries"
                )
            }
            ACTIVITY_LIST -> {
                EventCollectUtil.onEventCount(context, "discovery_activity_list")
                ARouterUtil.navigation(
                    context,
                    "/discovery/DiscoveryListActivity",
                    "url",
                    "business/v2/act/infos"
                )
            }
            // Three codes share the activity attendance detail, each passing the entity id as
            // actId.
            ACTIVITY_DETAIL, ACTIVITY_INTERACTIVE_DETAIL, ACTIVITY_APPLY_DETAIL -> {
                ARouterUtil.navigation(
                    context,
                    "/discovery/ActAttendDetailActivity",
                    "actId",
                    jumpEntity.id
                )
            }
            MY_ACTIVITY -> {
                ARouterUtil.navigation(context, "/discovery/MineActsActivity")
            }
            WIFI_HOME -> {
                ARouterUtil.navigation(context, "/ts/ConnectWifiActivity")
                EventCollectUtil.onEventCount(context, "surfing_entrance")
            }


            APP_UPDATE_TIP -> {
                ARouterUtil.navigation(context, "/scaffold/UpdateRemindActivity")
            }
            MY_HOME -> {
                // Opens the main index screen at position 3 rather than a separate activity.
                ARouterUtil.navigation(
                    context,
                    "/scaffold/index",
                    "main_activity_position",
                    3
                )
            }
            MY_INFO -> {
                ARouterUtil.navigation(context, "/user/MyInfoActivity")
            }
            COMPANY_CERTIFICATION -> {
                ARouterUtil.navigation(context, "/user/CompanyIdentifyActivity")
            }
            IDENTITY_CERTIFICATION -> {
                ARouterUtil.navigation(context, "/user/IdentifyUnauthenActivity")
            }
            MY_COMMENT -> {
                ARouterUtil.navigation(context, "/discovery/MineCommentActivity")
            }
            CONTACT_ENTR -> {
                ARouterUtil.navigation(context, "/user/ContactListActivity")
            }
            FEED_BACK -> {
                ARouterUtil.navigation(context, "/user/FeedBackActivity")
            }
            MY_MSG -> {
                ARouterUtil.navigation(context, "/discovery/MineMsgActivity")
            }
            FEED_BACK_RECORD -> {
                ARouterUtil.navigation(
                    context,
                    "/user/FeedBackRecordActivity",
                    "FEED_BACK_ID",
                    jumpEntity.id
                )
            }
            SETTING_ENTR -> {
                ARouterUtil.navigation(context, "/user/settings")
            }
            PUSH_NOTIFY_SETTING -> {
                //跳转到应用通知设置界面
                val localIntent = Intent()
                // On API 26 and above it first tries the app's notification settings page, passing
                // the package name. If starting that throws any Exception, it retries with the
                // generic app details page.
                if (Build.VERSION.SDK_INT >= 26) {
                    try {
                        localIntent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                        localIntent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                        localIntent.putExtra(Settings.EXTRA_CHANNEL_ID, context.applicationInfo.uid)
                        context.startActivity(localIntent)
                    } catch (e: Exception) {
                        // The fallback builds a package: URI from the package name. This
                        // startActivity is outside the try, so an exception here propagates to the
                        // caller.
                        localIntent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        localIntent.data = Uri.fromParts("package", context.packageName, null)
                        context.startActivity(localIntent)
                    }
                } else {
                    // Below API 26 it goes straight to the app details page.
                    localIntent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    localIntent.data = Uri.fromParts("package", context.packageName, null)
                    context.startActivity(localIntent)
                }
            }
            //通知公告列表
            ANNOUNCE_LIST -> {
                ARouterUtil.navigation(context, "/ts/AnnouncementActivity")
            }
            //通知公告详情
            ANNOUNCE_DETAIL -> {
                ARouterUtil.navigation(
                    context,
                    "/ts/AnnouncementDetailActivity",
                    "ANNOUNCEMENT_ID",
                    jumpEntity.id
                )
            }
            MSG_HOME -> {
                ARouterUtil.navigation(context, "/user/MsgCenterActivity")
            }

            MSG_SYSTEM_LIST, MSG_EC_LIST, MSG_ACTIVITY_LIST -> {
                // Maps the three list codes to the msgKinds value MsgListActivity reads. For
                // example, MSG_EC_LIST (2152) sends 2 and MSG_ACTIVITY_LIST (2153) sends 4.
                val kinds = when (jumpCode) {
                    MSG_ACTIVITY_LIST -> 4
                    MSG_SYSTEM_LIST -> 1
                    MSG_EC_LIST -> 2
                    else -> 3
                }
                ARouterUtil.navigation(context, "/user/MsgListActivity", "msgKinds", kinds)
            }
            COMPANY_UNION_LIST -> {
                EventCollectUtil.onEventCount(context, "b_service_list")
                // Unlike the H5 branch, this web page is opened without a right-side action and
                // with fewer WebParam arguments; url and title come from the entity.
                ARouterUtil.navigation(
                    context,
                    "/web/WebViewActivity",
                    "web_param",
                    WebParam(jumpEntity.url, null, true, jumpEntity.title, true, true)
                )
            }
            COMPANY_STYLE_LIST -> {
                // Reuses the platform news list screen with a fixed menu_id of 0 and a fixed
                // title, ignoring the entity.
                ARouterUtil.navigation(
                    context,
                    "/pservice/ServiceNewsActivity",
                    "menu_id",
                    0,
                    "menu_title",
                    "企业风采"
                )
            }

            VISITOR_INVITE -> {
                ARouterUtil.navigation(context, "/user/VisitorInviteActivity")
            }

            VIP_CENTER -> {
                ARouterUtil.navigation(context, "/member/MemberCenterActivity")
                EventCollectUtil.onEventCount(context, "cn_member_index_entrance")
            }
            VIP_LEVEL_RULER -> {
                // The address is fixed, so the entity's url and title play no part here.
                ARouterUtil.navigation(
                    context, "/web/WebViewActivity", "web_param",
                    WebParam(
                        "https://pages.example/clause/demo-app-membership-level.html",
                        null, true, "会员等级说明", true, true
                    )
                )
            }
            INTEGRAL_TASK -> {
                // Integral and experience tasks share one activity, told apart by VALUE_TYPE 1 or
                // 2; the two detail codes follow the same pattern.
                ARouterUtil.navigation(
                    context,
                    "/member/ExperienceIntegralTaskActivity",
                    "VALUE_TYPE",
                    1
                )
            }
            INTEGRAL_DETAIL -> {
                ARouterUtil.navigation(
                    context,
                    "/member/ExperienceIntegralDetailActivity",
                    "VALUE_TYPE",
                    1
                )
            }
            INTEGRAL_RULER -> {
                // The page name is built from the url_project_name string resource, so the address
                // follows whichever value that resource holds in the build.
                ARouterUtil.navigation(
                    context,
                    "/web/WebViewActivity",
                    "web_param",
                    WebParam(
                        "https://pages.example/clause/" + context.resources.getString(
                            R.string.url_project_name
                        ) + "-app-membership-rule.html",
                        null, true, "积分规则说明", false, true
                    )
                )
            }
            EXPERIENCE_TASK -> {
                ARouterUtil.navigation(
                    context,
                    "/member/ExperienceIntegralTaskActivity",
                    "VALUE_TYPE",
                    2
                )
            }
            EXPERIENCE_DETAIL -> {
                ARouterUtil.navigation(
                    context,
                    "/member/ExperienceIntegralDetailActivity",
                    "VALUE_TYPE",
                    2
                )
            }
            INTEGRAL_GOODS_LIST -> {
                ARouterUtil.navigation(
                    context,
                    "/member/IntegralGoodsListActivity",
                    "group_id",
                    jumpEntity.id
                )
            }
            INTEGRAL_MALL -> {
                // Opens the integral mall with into_type false and then records the store entrance
                // event.
                ARouterUtil.navigation(
                    context,
                    "/member/IntegralMallActivity",
                    "into_type",
                    false
                )
                EventCollectUtil.onEventCount(context, "index_points_store_entrance")
            }
            INTEGRAL_GOODS_DETAIL -> {
                ARouterUtil.navigation(
                    context,
                    "/member/IntegralGoodsDetailActivity",
                    "goods_Id",
                    jumpEntity.id,
                    "goods_from",
                    "other"
                )
                // Records the same goods id and the same "other" source that were just passed to
                // the detail screen.
                EventCollectUtil.onEventValueFrom(
                    context,
                    "points_goods_detail",
                    jumpEntity.id,
                    "other"
                )
            }
            INDIANA_INDEX -> {
                ARouterUtil.navigation(
                    context,
                    "/member/IndianaIndexActivity"
                )
            }
            MY_INDIANA -> {
                ARouterUtil.navigation(
                    context,
                    "/member/MyIndianaActivity"
                )
            }
            INDIANA_DETAIL -> {
                ARouterUtil.aRouter.build("/member/IntegralTreasureDetailsActivity").apply {
                    withInt("goodsId", jumpEntity.id)
                    navigation(context)
                }
            }
            BENEFIT_GOODS_DETAIL -> {
                ARouterUtil.navigation(
                    context,
                    "/member/BenefitDetailActivity",
                    "benefit_Id",
                    jumpEntity.id
                )
            }

            PERIPHERAL_SERVICE_TAB -> {
                ARouterUtil.navigation(
                    context,
                    "/pservice/PeripheralServiceTabActivity",
                    "groupId",
                    jumpEntity.id,
                )
            }
            PERIPHERAL_SERVICE_DETAIL -> {
                ARouterUtil.navigation(
                    context,
                    "/pservice/PeripheralServiceDetailActivity",
                    "service_id",
                    jumpEntity.id,
                )
            }
            UGC_INDEX -> {
                // Posts the UGC-square event and then the discovery event to the default bus
                // before navigating. A plain post reaches only subscribers registered at that
                // moment, so the index must already be listening for these to take effect.
                EventBus.getDefault().post(BaseEvent("index_show_ugc_square"))
                EventBus.getDefault().post(BaseEvent("index_show_discovery"))

                // Then opens the index route with showContent true, built as a postcard so the
                // boolean extra can be attached.
                ARouterUtil.aRouter.build("/scaffold/index").apply {
                    withBoolean("showContent", true)
                    navigation(context)
                }
            }
            UGC_TOPIC_INDEX -> {
                ARouterUtil.navigation(
                    context,
                    "/discovery/TopicIndexActivity",
                    "topic_id",
                    jumpEntity.id,
                )
            }
            UGC_FLOW_DETAIL -> {
                ARouterUtil.navigation(
                    context,
                    "/discovery/PostDetailActivity",
                    "post_id",
                    jumpEntity.id,
                )
            }
            TS_FORM -> {
                ARouterUtil.navigation(context, "/ts/FormActivity",
                    "INTENT_KEY_FORM_TEMPLATE_KEY",
                    jumpEntity.id
                )
            }
            EXPRESS_ORDER_INFO -> {
                // Passes no url; the page is identified only by expressOrderSn, taken from the
                // entity's jumpInfo.
                ARouterUtil.navigation(
                    context,
                    "/web/WebViewActivity",
                    "web_param",
                    WebParam(
                        null, null, true, "物流信息", true, true,
                        expressOrderSn = jumpEntity.jumpInfo
                    )
                )
            }
            else -> {
                // Any code without its own branch ends here and opens the update-reminder screen.
                // This covers FACE_RECORD, ANNOUNCE_TITLE_LIST, unknown banner types of 1000 or
                // more and unmapped share types.
                ARouterUtil.navigation(context, "/scaffold/UpdateRemindActivity")
            }
        }
    }
}
