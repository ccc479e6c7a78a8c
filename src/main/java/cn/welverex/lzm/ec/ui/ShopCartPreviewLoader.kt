/*
 * Fetches a cart preview through the activity's view model and passes the outcome to the cart
 * dialog: the data on success, the message on failure.
 */
package cn.welverex.lzm.ec.ui

import androidx.lifecycle.Observer
import cn.welverex.lzm.common.data.Resource
import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.ec.data.bean.ShopCartPreview
import cn.welverex.lzm.ec.data.bean.ShopCartSimplePreview
import cn.welverex.lzm.ec.dialog.ShoppingCartDialog
import kotlin.jvm.internal.Ref

/**
 * 购物车预览数据监听
 */
class ShopCartPreviewLoader(private val shoppingCartDialog: Ref.ObjectRef<ShoppingCartDialog>, private val activity: ShopIndexActivity) : ShoppingCartDialog.LoadShopCartPreview {
    /**
     * Each call observes a new LiveData tied to the activity's lifecycle. The dialog is read from
     * the Ref only when a result arrives, so it can be set later, and a null dialog skips the
     * update.
     */
    override fun load(entity: ShopCartSimplePreview) {
        activity.ecIndexVm.loadShoppingCartPreview(entity).observe(activity, Observer<Resource<ShopCartPreview>> {
            // Other states are ignored.
            when (it.state) {

                ResourceState.Success -> {
                    this@ShopCartPreviewLoader.shoppingCartDialog.element?.onShoppingCartPreview(true, it.data, "")
                }

                ResourceState.Failure -> {
                    this@ShopCartPreviewLoader.shoppingCartDialog.element?.onShoppingCartPreview(false, null, it.message)
                }
            }
        })
    }
}
