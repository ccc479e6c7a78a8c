/*
 * Binds an image-upload form row. convert reads the row's upload limit from the JSON in
 * fieldValue, shows that limit in a tip and hands the row's image list to a MultiPhotoView.
 * Tapping add does not pick images here; instead it calls the constructor callback with this row's
 * position and limit.
 */
package cn.welverex.lzm.ts.adapter.delegate

import android.content.Context
import android.widget.TextView

import cn.welverex.lzm.connector.form.FormTemplateEntity
import cn.welverex.lzm.connector.photo.FeedBackImg
import cn.welverex.lzm.connector.photo.MultiPhotoView
import cn.welverex.lzm.ts.R
import cn.welverex.lzm.ts.adapter.setFormTitle

import com.zhy.adapter.recyclerview.base.ItemViewDelegate
import com.zhy.adapter.recyclerview.base.ViewHolder

import org.json.JSONObject

/**
 * 图片上传
 */
class FieldImgUploadDelegate(
        val context: Context,
        private val onImgAddClickListener: ((pos: Int, maxNum: Int) -> Unit)
) : ItemViewDelegate<FormTemplateEntity> {

    /**
     * One delegate instance serves every matching row, so this field only holds the position from
     * the most recent convert call.
     */
    private var pos = -1

    private var maxImageNum = 9

    override fun isForViewType(item: FormTemplateEntity, position: Int): Boolean {
        return item.fieldElementCode == 111
    }

    override fun getItemViewLayoutId(): Int = R.layout.ts_item_field_img_upload

    override fun convert(holder: ViewHolder, t: FormTemplateEntity, position: Int) {
        pos = position

        // 设置标题
        setFormTitle(holder.getView<TextView>(R.id.tvTitle), t)

        // 最大上传数量
        maxImageNum = try {
            (JSONObject(t.fieldValue ?: "").get("maxNum")) as Int
        } catch (e: Throwable) {
            -1
        }

        // A missing, unparsable or non-positive maxNum falls back to 9. For example, maxNum 0
        // gives 9 and maxNum 4 gives 4.
        if (maxImageNum <= 0) {
            maxImageNum = 9
        }

        holder.getView<TextView>(R.id.tvTip).text = "*最多可上传${maxImageNum}张"

        // 图片list
        val imgList = t.imgList ?: ArrayList<FeedBackImg>()

        // 上传图片控件
        val multiPhotoView = holder.getView<MultiPhotoView>(R.id.multiPhotoView)
        // These are copied into locals so each row's add listener keeps its own position and limit
        // after later binds overwrite the shared fields.
        val rowPos = pos
        val rowMaxNum = maxImageNum
        multiPhotoView.bindData(imgList,
                maxImageNum,
                true, true,
                addImageListener = {
                    if (rowPos < 0) {
                        return@bindData
                    } else {
                        onImgAddClickListener(rowPos, rowMaxNum)
                    }
                }
        )
    }
}
