package cn.welverex.lzm.connector.menu.base

import cn.welverex.lzm.connector.menu.GroupObj
import cn.welverex.lzm.connector.menu.MenuItemViewFactory

/*
 * Sections that the host does not draw its own way show their menu items the standard way: one
 * view a menu item, in the group's item style, a tap jumping through RouterJumpUtil.
 */

class BannerViewFactory : MenuItemViewFactory by StandardMenuItemViewFactory()

class DiscoveryViewFactory(val groupObj: GroupObj) : MenuItemViewFactory by StandardMenuItemViewFactory()

class EnterpriseViewFactory : MenuItemViewFactory by StandardMenuItemViewFactory()

class NoticeViewFactory : MenuItemViewFactory by StandardMenuItemViewFactory()

class NoticeViewFactory2 : MenuItemViewFactory by StandardMenuItemViewFactory()

class UnionViewFactory : MenuItemViewFactory by StandardMenuItemViewFactory()

class B2bServiceViewFactory : MenuItemViewFactory by StandardMenuItemViewFactory()

class B2bServiceViewFactory2 : MenuItemViewFactory by StandardMenuItemViewFactory()
