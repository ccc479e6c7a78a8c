package cn.welverex.lzm.common.ui

import android.content.Context
import android.os.Bundle
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AppCompatActivity

import com.qmuiteam.qmui.widget.QMUITopBarLayout

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel

import org.greenrobot.eventbus.EventBus

import pub.devrel.easypermissions.EasyPermissions

/**
 * The app's screens: setup() builds the screen (it sets its own content view); useEvent() puts it
 * on the EventBus; permission results go through EasyPermissions.
 */
abstract class BaseActivity : AppCompatActivity(), EasyPermissions.PermissionCallbacks {

    /** Coroutines of this screen, cancelled when it is destroyed. */
    val uiScopeJob: CoroutineScope = CoroutineScope(Dispatchers.Main + Job())

    /** The top bar that a hosted update page fills in. */
    val updateTopBar: QMUITopBarLayout by lazy { QMUITopBarLayout(this) }

    abstract fun setup()

    open fun useEvent() = false

    open fun requestPermissions() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (useEvent()) EventBus.getDefault().register(this)
        setup()
    }

    override fun onDestroy() {
        if (useEvent()) EventBus.getDefault().unregister(this)
        uiScopeJob.cancel()
        super.onDestroy()
    }

    fun closeInput() {
        val view = currentFocus ?: return
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {}

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {}
}
