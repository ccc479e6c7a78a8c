/*
 * Base for fragments. onViewCreated clears the destroyed flag, registers the fragment on the
 * default EventBus when useEvent() is true, then calls setup(). onDestroyView sets the flag and
 * unregisters. Permission results are forwarded to EasyPermissions, which calls back the empty
 * onPermissionsGranted and onPermissionsDenied for subclasses to override.
 */
package cn.welverex.lzm.common.ui.fragment

import android.os.Bundle
import android.view.View

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

import org.greenrobot.eventbus.EventBus

import pub.devrel.easypermissions.EasyPermissions

/**
 * The app's pages: setup() runs once the view exists; useEvent() puts the page on the EventBus
 * while its view lives.
 */
abstract class BaseFragment : Fragment, EasyPermissions.PermissionCallbacks {
    constructor() : super()
    constructor(@LayoutRes contentLayoutId: Int) : super(contentLayoutId)

    /** True once the view is destroyed. */
    var onDestroyView = false

    abstract fun setup()

    /**
     * Registration and unregistration each read this separately, so it must return the same value
     * for the fragment's whole life.
     */
    open fun useEvent() = false

    open fun requestPermissions() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onDestroyView = false
        // The isRegistered check keeps EventBus from throwing when the same subscriber is
        // registered a second time, as when a view is created again.
        if (useEvent() && !EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        setup()
    }

    override fun onDestroyView() {
        // Set before unregistering and before super, so the flag is already true while the view is
        // being torn down.
        onDestroyView = true
        if (useEvent()) EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // EasyPermissions matches the result and calls onPermissionsGranted or onPermissionsDenied
        // on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {}

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {}
}
