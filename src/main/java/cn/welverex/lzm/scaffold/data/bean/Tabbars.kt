package cn.welverex.lzm.scaffold.data.bean

/**
 * The tab bar: its title colours and its tabs.
 */
data class Tabbars(val titleColor: TitleColor, val tabs: MutableList<TabItemInfo>)
