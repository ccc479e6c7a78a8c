/*
 * Lists submitted form records, showing each row's category name and a preview of at most three of
 * its fields. Binding parses the record's JSON categoryContent with Gson on a background
 * coroutine, stores the result in the entity's dataList, and then fills the preview views on the
 * main dispatcher. Tapping the row or its detail text opens FormRecordDetailAty for the entity
 * most recently bound to that holder.
 */
package cn.welverex.lzm.ts.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.welverex.lzm.ts.R
import cn.welverex.lzm.ts.bean.FiledSubmitEntity
import cn.welverex.lzm.ts.bean.FormRecordEntity
import cn.welverex.lzm.ts.ui.FormRecordDetailAty
import cn.welverex.lzm.ts.ui.widget.FormRecordItemView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FormRecordAdapter(private val dataList: MutableList<FormRecordEntity>) : RecyclerView.Adapter<FormRecordAdapter.FormRecordViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FormRecordViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.ts_item_form_record, parent, false)
        return FormRecordViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: FormRecordViewHolder, position: Int) {
        holder.bind(dataList[position])
    }

    class FormRecordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Holds the last entity passed to bind. The click listener reads it, and so does the check
         * that drops results from an older bind.
         */
        private var entity: FormRecordEntity? = null

        private val tvTitle: TextView by lazy { itemView.findViewById<TextView>(R.id.tv_title) }
        private val tvDetail: TextView by lazy { itemView.findViewById<TextView>(R.id.tv_detail) }
        private val recordItemView1: FormRecordItemView by lazy { itemView.findViewById<FormRecordItemView>(R.id.record_item_view_1) }
        private val recordItemView2: FormRecordItemView by lazy { itemView.findViewById<FormRecordItemView>(R.id.record_item_view_2) }
        private val recordItemView3: FormRecordItemView by lazy { itemView.findViewById<FormRecordItemView>(R.id.record_item_view_3) }

        /**
         * Each holder creates one Gson lazily and reuses it for every bind.
         */
        private val gson: Gson by lazy { Gson() }

        /**
         * Taps that arrive before the first bind do nothing, because entity is still null.
         */
        private val clickListener = View.OnClickListener {
            entity?.also { FormRecordDetailAty.lunch(itemView.context, it) }
        }

        init {
            itemView.setOnClickListener(clickListener)
            tvDetail.setOnClickListener(clickListener)
        }

        /**
         * Sets the title at once, but the field previews appear only after the two coroutines
         * finish, so a recycled holder can show its previous previews briefly.
         */
        fun bind(entity: FormRecordEntity) {
            this.entity = entity

            tvTitle.text = entity.categoryName

            // Parse the record content in the background, then show up to three of its fields
            GlobalScope.launch {
                // A null categoryContent gives null here, and dataList is then left as it was.
                val parsed = entity.categoryContent?.let {
                    gson.fromJson<MutableList<FiledSubmitEntity>>(it, object : TypeToken<MutableList<FiledSubmitEntity>>() {}.type)
                }
                val itemViewList = mutableListOf(recordItemView1, recordItemView2, recordItemView3)

                // The list update, visibility and field binding run on the main dispatcher.
                GlobalScope.launch(Dispatchers.Main) {
                    parsed?.let {
                        // Clearing before adding replaces the contents, so binding the same entity
                        // again does not duplicate its fields.
                        entity.dataList.clear()
                        entity.dataList.addAll(it)
                    }
                    // A holder rebound since this bind keeps showing its newer entity.
                    if (this@FormRecordViewHolder.entity !== entity) return@launch
                    // The three views take fields in list order. For example, two fields show
                    // views 1 and 2 and hide view 3, while five fields show only the first three.
                    val iterator = entity.dataList.iterator()
                    itemViewList.forEach {
                        if (iterator.hasNext()) {
                            it.visibility = View.VISIBLE
                            it.bindData(iterator.next())
                        } else {
                            it.visibility = View.GONE
                        }
                    }
                }
            }
        }
    }
}
