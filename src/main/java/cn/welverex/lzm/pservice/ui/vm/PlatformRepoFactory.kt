/*
 * Returns a new PlatformRepo on each call, so no instance is shared.
 */
package cn.welverex.lzm.pservice.ui.vm

import cn.welverex.lzm.pservice.data.PlatformRepo

fun createPlatformRepo() = PlatformRepo()
