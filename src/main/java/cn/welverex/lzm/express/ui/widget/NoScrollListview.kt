/*
 * Lets the express layouts refer to the common NoScrollListview by this package's name.
 */
package cn.welverex.lzm.express.ui.widget

typealias NoScrollListview = cn.welverex.lzm.common.widget.NoScrollListview
