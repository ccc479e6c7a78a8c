/*
 * Displays the fields of one submitted record, picking a row layout for each field from its
 * fieldElementCode. getItemViewType turns each FiledSubmitEntity into one of four type constants,
 * and onCreateViewHolder inflates the matching holder. onBindViewHolder then passes the entity to
 * that holder's bind. Text, image and rating rows each fill their own views, and divider rows bind
 * nothing.
 */
package cn.welverex.lzm.ts.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import cn.welverex.lzm.common.widget.LzmRatingBar
import cn.welverex.lzm.connector.photo.MultiPhotoView
import cn.welverex.lzm.ts.R
import cn.welverex.lzm.ts.bean.FiledSubmitEntity

class FormRecordDetailAdapter(private val dataList: MutableList<FiledSubmitEntity>) : RecyclerView.Adapter<FormRecordDetailAdapter.FormRecordDetailViewHolder>() {

    companion object {
        private const val TYPE_DIVIDING: Int = 1
        private const val TYPE_TEXT: Int = 2
        private const val TYPE_IMAGE: Int = 3
        private const val TYPE_RATING_BAR: Int = 4
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FormRecordDetailViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        // Any type other than the four constants falls back to the text layout.
        return when (viewType) {
            TYPE_TEXT -> {
                TextViewHolder(inflater.inflate(R.layout.ts_item_form_record_detail_text, parent, false))
            }
            TYPE_IMAGE -> {
                ImageViewHolder(inflater.inflate(R.layout.ts_item_form_record_detail_image, parent, false))
            }
            TYPE_RATING_BAR -> {
                RatingBarViewHolder(inflater.inflate(R.layout.ts_item_form_record_detail_rating_bar, parent, false))
            }
            TYPE_DIVIDING -> {
                DividerViewHolder(inflater.inflate(R.layout.ts_item_field_dividing_line, parent, false))
            }
            else -> {
                TextViewHolder(inflater.inflate(R.layout.ts_item_form_record_detail_text, parent, false))
            }
        }
    }

    /**
     * For example, code 901 gives a divider and 112 gives a rating bar. Code 111 gives a photo row
     * only when value is non-empty; when empty, it gives a text row so the "-" placeholder
     * appears. Every other code gives text.
     */
    override fun getItemViewType(position: Int): Int {
        val entity = dataList[position]
        return when {
            entity.fieldElementCode == 901 -> TYPE_DIVIDING
            entity.fieldElementCode == 111 -> {
                if (entity.value.isEmpty()) {
                    TYPE_TEXT
                } else {
                    TYPE_IMAGE
                }
            }
            entity.fieldElementCode == 112 -> TYPE_RATING_BAR
            else -> TYPE_TEXT
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: FormRecordDetailViewHolder, position: Int) {
        holder.bind(dataList[position], position)
    }

    /**
     * This common base lets onBindViewHolder call bind without knowing which layout was inflated.
     * None of the holders shown here reads position.
     */
    abstract class FormRecordDetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bind(entity: FiledSubmitEntity, position: Int)
    }

    class TextViewHolder(itemView: View) : FormRecordDetailViewHolder(itemView) {
        private val tvName: TextView by lazy { itemView.findViewById<TextView>(R.id.tv_name) }
        private val tvValue: TextView by lazy { itemView.findViewById<TextView>(R.id.tv_value) }

        /**
         * Both colours are resolved once per holder: c4 is used for real values and c7 for the
         * empty placeholder.
         */
        private val textColor1: Int = ContextCompat.getColor(itemView.context, R.color.c4)
        private val textColor2: Int = ContextCompat.getColor(itemView.context, R.color.c7)

        override fun bind(entity: FiledSubmitEntity, position: Int) {
            tvName.text = entity.fieldName

            var value = entity.value
            // An empty value shows "-" in c7. Any other value shows as is in c4, and the colour is
            // reset on every bind because holders are recycled.
            if (value.isEmpty()) {
                tvValue.setTextColor(textColor2)
                value = "-"
            } else {
                tvValue.setTextColor(textColor1)
            }
            tvValue.text = value
        }

    }

    class ImageViewHolder(itemView: View) : FormRecordDetailViewHolder(itemView) {
        private val tvName: TextView by lazy { itemView.findViewById<TextView>(R.id.tv_name) }
        private val multiPhotoView: MultiPhotoView by lazy { itemView.findViewById<MultiPhotoView>(R.id.multi_photo_view) }

        override fun bind(entity: FiledSubmitEntity, position: Int) {
            tvName.text = entity.fieldName

            // The raw value string is passed to MultiPhotoView unchanged, and this row is used
            // only when that string is non-empty.
            multiPhotoView.bindData(entity.value, 0, false, false, null)
        }
    }

    class RatingBarViewHolder(itemView: View) : FormRecordDetailViewHolder(itemView) {
        private val tvName: TextView by lazy { itemView.findViewById<TextView>(R.id.tv_name) }
        private val ratingBar: LzmRatingBar by lazy { itemView.findViewById<LzmRatingBar>(R.id.rating_bar) }

        init {
            // This runs once at construction, so canOperate is already false before the first
            // rating is set.
            ratingBar.canOperate = false
        }

        override fun bind(entity: FiledSubmitEntity, position: Int) {
            tvName.text = entity.fieldName

            // "4" becomes 4. "4.5" or text that is not a number throws NumberFormatException,
            // which is printed, and the rating is then set to 0.
            try {
                ratingBar.setRating(entity.value.toInt())
            } catch (e: Exception) {
                e.printStackTrace()

                ratingBar.setRating(0)
            }
        }
    }

    /**
     * The divider layout has no data-driven views, so bind leaves it untouched.
     */
    private class DividerViewHolder(itemView: View) : FormRecordDetailViewHolder(itemView) {
        override fun bind(entity: FiledSubmitEntity, position: Int) {
        }
    }

}
