package cn.welverex.lzm.ec.dialog

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import cn.welverex.lzm.common.data.Resource
import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.ec.data.bean.GoodsInfo
import cn.welverex.lzm.ec.ui.vm.EcIndexVm

/**
 * Each show() builds a new dialog and its own observer; nothing is shared between calls.
 */
public fun FragmentActivity.getShowSelectFormatDialog(owner: LifecycleOwner): SelectFormatDialog.ShowSelectFormatDialog {
    return object : SelectFormatDialog.ShowSelectFormatDialog {
        override fun show(goodsInfo: GoodsInfo, shopType: Int, shopName: String, btnType: Int, addShoppingCartListener: SelectFormatDialog.OnAddShoppingCartListener) {
            // Declared before the observer so the observer can capture it; it stays null until the
            // constructor below returns, hence the safe calls.
            var selectFormatDialog: SelectFormatDialog? = null
            val observer = Observer<Resource<GoodsInfo>> {
                // Only Success and Failure reach the dialog; any other state is ignored.
                when(it.state){
                    ResourceState.Success -> {
                        selectFormatDialog?.onGoodsFormat(true, it.data, "")
                    }
                    ResourceState.Failure -> {
                        selectFormatDialog?.onGoodsFormat(false, null, it.message)
                    }
                }
            }

            selectFormatDialog = SelectFormatDialog(this@getShowSelectFormatDialog, goodsInfo, shopType, shopName, btnType, object : SelectFormatDialog.GoodsFormat{
                override fun loadGoodsFormat(goodsId: Int, valuesId: MutableList<Int>) {
                    // The view model is scoped to the activity. Observation follows owner's
                    // lifecycle, not the dialog's.
                    ViewModelProviders.of(this@getShowSelectFormatDialog).get(EcIndexVm::class.java)
                            .loadGoodsFormat(goodsId, valuesId)
                            .observe(owner, observer)
                }

            })
            selectFormatDialog.setMOnAddShoppingCartListener(addShoppingCartListener)
            selectFormatDialog.show()

        }

    }
}
