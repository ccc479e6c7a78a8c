package cn.welverex.lzm.ec.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import cn.welverex.lzm.common.data.Resource
import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.ui.ImageBrowseActivity
import cn.welverex.lzm.common.util.ResUtil
import cn.welverex.lzm.common.util.ViewUtil
import cn.welverex.lzm.common.util.getScreenWidth
import cn.welverex.lzm.common.util.subZeroAndDot
import cn.welverex.lzm.ec.R
import cn.welverex.lzm.ec.data.bean.Coupon
import cn.welverex.lzm.ec.data.bean.GoodsDetail
import cn.welverex.lzm.ec.data.bean.GoodsInfo
import cn.welverex.lzm.ec.dialog.SelectFormatDialog
import coil.Coil
import coil.request.LoadRequestBuilder
import coil.target.ImageViewTarget
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import kotlin.jvm.internal.Ref

class GoodsItemDetailActivity : BaseActivity() {


    private val ecIndexVm: EcIndexVM by viewModels()
    private var mGoodsDetail: GoodsDetail? = null

    /**
     * Finishes the activity it is given, not the one it is attached to.
     */
    class BackClickListener(private val activity: BaseActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            activity.finish()
        }
    }



    /**
     * Holds the dialog through a Ref.ObjectRef so the dialog can be assigned after this observer
     * is built. Success and Failure are passed on to it, and other states are ignored.
     */
    private class GoodsFormatObserver(private val selectFormatDialog: Ref.ObjectRef<SelectFormatDialog?>) : Observer<Resource<GoodsInfo>> {
        override fun onChanged(response: Resource<GoodsInfo>) {
            when (response.state) {
                ResourceState.Success -> {
                    selectFormatDialog.element?.onGoodsFormat(true, response.data, "")
                }
                ResourceState.Failure -> {
                    selectFormatDialog.element?.onGoodsFormat(false, null, response.message)
                }
                else -> {
                }
            }
        }
    }

    /**
     * Every loadGoodsFormat call adds a new observer, each bound to this activity's lifecycle.
     */
    private inner class GoodsFormatCallback(private val selectFormatDialog: Ref.ObjectRef<SelectFormatDialog?>) : SelectFormatDialog.GoodsFormat {
        override fun loadGoodsFormat(goodsId: Int, valuesId: MutableList<Int>?) {
            ecIndexVm.loadGoodsFormat(goodsId, valuesId).observe(this@GoodsItemDetailActivity, GoodsFormatObserver(selectFormatDialog))
        }
    }

    private inner class DetailImageAdapter(private val imgUrls: Array<String>, context: Context, layoutId: Int, data: List<String?>) : CommonAdapter<String?>(context, layoutId, data) {
        override fun convert(holder: ViewHolder, imgUrl: String?, position: Int) {
            val ivImg = holder.getView<ImageView>(R.id.iv_item_img)
            Coil.imageLoader(ivImg.context).also { imageLoader ->
                LoadRequestBuilder(ivImg.context).data(imgUrl).target(ivImg).also { builder ->
                    builder.placeholder(R.mipmap.placeholder_empty_product)
                    // This later target call replaces the plain ImageView target set above, so
                    // onSuccess below can resize the view.
                    builder.target(ImageTarget(ivImg, ivImg))
                    imageLoader.execute(builder.build())
                }
            }
            ivImg.setOnClickListener(ImageClickListener(position))
        }

        private inner class ImageTarget (image: ImageView, private val ivImage: ImageView) : ImageViewTarget(image){
            override fun onSuccess(result: Drawable) {
                // Scale the height so the image fills the screen width at its own aspect ratio
                val layoutParams = ivImage.layoutParams
                val imgWidth: Int = result.intrinsicWidth
                val imgHeight: Int = result.intrinsicHeight
                // For example, a 1080 px screen and a 750x1500 image give a height of 1080 / 750 *
                // 1500 = 2160.
                layoutParams.height = (getScreenWidth(this@GoodsItemDetailActivity) * 1f / imgWidth.toFloat() * imgHeight).toInt()

                ivImage.layoutParams = layoutParams
                ivImage.setImageDrawable(result)
            }
        }

        private inner class ImageClickListener(private val position: Int) : View.OnClickListener {
            override fun onClick(v: View?) {
                // The position indexes the list split from detailImg, so the adapter's items must
                // be in the same order as that list.
                ImageBrowseActivity.launch(this@GoodsItemDetailActivity, v!!, ImageBrowseActivity.splitImageUrl(mGoodsDetail?.detailImg), position)
            }
        }
    }

    /**
     * Clicking any coupon row passes the whole coupons list to the dialog, not just that row's
     * coupon.
     */
    private inner class CouponAdapter(val coupons: MutableList<Coupon>, context: Context, layoutId: Int, data: MutableList<Coupon>?) : CommonAdapter<Coupon>(context, layoutId, data) {
        override fun convert(holder: ViewHolder, coupon: Coupon, position: Int) {
            holder.setText(R.id.tv_coupon_condition, coupon.thresholdDesc)
            // Type 11 shows an amount in hundredths, so 1500 shows as 15. Other types show a
            // percent in tenths, so 85 shows as 8.5.
            if (coupon.type == 11) {
                ViewUtil.showView(holder.getView<View>(R.id.tv_mark_discount), false)
                ViewUtil.showView(holder.getView<View>(R.id.tv_rmb_mark), true)
                holder.setText(R.id.tvCouponValue, subZeroAndDot(coupon.discountAmount / 100f))
            } else {
                ViewUtil.showView(holder.getView<View>(R.id.tv_mark_discount), true)
                ViewUtil.showView(holder.getView<View>(R.id.tv_rmb_mark), false)
                holder.setText(R.id.tvCouponValue, subZeroAndDot(coupon.discountPercent / 10f))
            }

            // A coupon already taken always shows as disabled, whatever its isEmpty value.
            if (coupon.isGet == 0) {
                if (coupon.isEmpty == 0) {
                    holder.itemView.setBackgroundResource(R.mipmap.ec_shop_ticket_coupon_enable)
                    holder.setText(R.id.tv_is_get_coupon, ResUtil.str(R.string.get_now))
                } else {
                    holder.itemView.setBackgroundResource(R.mipmap.ec_shop_ticket_coupon_disable)
                    holder.setText(R.id.tv_is_get_coupon, ResUtil.str(R.string.coupon_empty))
                }
            } else {
                holder.itemView.setBackgroundResource(R.mipmap.ec_shop_ticket_coupon_disable)
                holder.setText(R.id.tv_is_get_coupon, ResUtil.str(R.string.already_get))
            }

            holder.itemView.setOnClickListener(CouponClickListener())
        }

        private inner class CouponClickListener : View.OnClickListener {
            override fun onClick(v: View?) {
                showGetCouponDialog(coupons)
            }

        }

    }

    /**
     * On success the coupon is marked as taken and the whole list is redrawn. With a null adapter
     * only the coupon changes. Failure leaves the coupon as it is.
     */
    private class CouponObserver(private val coupon: Coupon, private val adapter: CommonAdapter<out Any>?) : Observer<Resource<Map<String, Any>>> {
        override fun onChanged(response: Resource<Map<String, Any>>) {
            when (response.state) {
                ResourceState.Success -> {
                    coupon.isGet = 1
                    adapter?.notifyDataSetChanged()
                }
                else -> {
                }
            }
        }
    }

    private class NoopClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
        }
    }
}
