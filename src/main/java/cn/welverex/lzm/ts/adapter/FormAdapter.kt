/*
 * Renders a form template as a RecyclerView list, with each FormTemplateEntity row drawn by one of
 * the delegates registered here. MultiItemTypeAdapter matches each row to a delegate at bind time.
 * Clicks on photo slots in the image-upload delegate are passed on to the optional listener given
 * to the constructor. The two top-level functions build a field's label text, adding a leading "*"
 * when the field is required.
 */
package cn.welverex.lzm.ts.adapter

import android.content.Context
import android.widget.TextView

import cn.welverex.lzm.connector.form.FormTemplateEntity
import cn.welverex.lzm.ts.adapter.delegate.FieldDividingLineDelegate
import cn.welverex.lzm.ts.adapter.delegate.FieldImgUploadDelegate
import cn.welverex.lzm.ts.adapter.delegate.FieldMultiEtDelegate
import cn.welverex.lzm.ts.adapter.delegate.FieldMultiSelectDelegate
import cn.welverex.lzm.ts.adapter.delegate.FieldPureNumberDelegate
import cn.welverex.lzm.ts.adapter.delegate.FieldRatingBarDelegate
import cn.welverex.lzm.ts.adapter.delegate.FieldSelectDelegate
import cn.welverex.lzm.ts.adapter.delegate.FieldSingleEtDelegate
import cn.welverex.lzm.ts.adapter.delegate.FieldTimeSelectDelegate
import cn.welverex.lzm.ts.adapter.delegate.FieldTxtDelegate

import com.zhy.adapter.recyclerview.MultiItemTypeAdapter

class FormAdapter(val context: Context, data: MutableList<FormTemplateEntity>,
                  private val onImgSelectClickListener: ((filedPosition: Int, photoPosition: Int) -> Unit)? = null) : MultiItemTypeAdapter<FormTemplateEntity>(context, data) {

    init {
        this
                .addItemViewDelegate(FieldTxtDelegate(context))
                .addItemViewDelegate(FieldSingleEtDelegate(context))
                .addItemViewDelegate(FieldMultiEtDelegate(context))
                .addItemViewDelegate(FieldSelectDelegate(context))
                .addItemViewDelegate(FieldMultiSelectDelegate(context))
                .addItemViewDelegate(FieldTimeSelectDelegate(context))
                .addItemViewDelegate(FieldPureNumberDelegate(context))
                .addItemViewDelegate(FieldImgUploadDelegate(context) { fieldPosition, photoPosition ->
                    onImgSelectClickListener?.invoke(fieldPosition, photoPosition)
                })
                .addItemViewDelegate(FieldRatingBarDelegate(context))
                .addItemViewDelegate(FieldDividingLineDelegate(context))
    }

}

/**
 * Both functions compile to a static setFormTitle(TextView, FormTemplateEntity) in the same file
 * class, so this distinct JVM name stops the signatures from clashing.
 */
@JvmName("setFormTitleOf")
fun setFormTitle(textView: TextView, entity: FormTemplateEntity) = textView.setFormTitle(entity)

fun TextView.setFormTitle(entity: FormTemplateEntity) {
    // Only isRequired == 1 adds the star, so fieldName "Name" gives "*Name：" and any other value
    // gives "Name：", both ending with a full-width colon.
    text = (if (entity.isRequired == 1) "*" else "") + entity.fieldName + "："
}
