/*
 * Shows the stored splash image in ivSplash when the file returned by FileUtl.getSplashFile
 * exists, and otherwise leaves the layout unchanged.
 */
package cn.welverex.lzm.scaffold.ui.fragment

import android.content.Context

import cn.welverex.lzm.common.ui.fragment.BaseFragment
import cn.welverex.lzm.scaffold.R
import cn.welverex.lzm.common.util.FileUtl

import coil.api.load

import kotlinx.android.synthetic.main.fragment_splash.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashFragment : BaseFragment(R.layout.fragment_splash) {
    override fun setup() {
        // `activity as Context` throws if the fragment has no attached activity.
        val file = FileUtl.getSplashFile(activity as Context)
        if (file.exists()) {
            GlobalScope.launch(Dispatchers.Main) {
                delay(3000)
            }
            ivSplash.load(file)
        }
    }
}
