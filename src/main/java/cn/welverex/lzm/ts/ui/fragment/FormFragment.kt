/*
 * Shows a form built from a serialized template passed in the fragment arguments, and reports
 * whether it was edited or can be submitted. `lunch` stores the template under "form_entity".
 * `setup` must run after the view exists, because it reads that template, snapshots every field
 * into `historyList` and binds the visible fields to a `FormAdapter`. An image pick writes the
 * chosen pictures back into the tapped row's `imgList`. `hasInput` compares the live fields with
 * the snapshot, and `checkSubmitEnable` checks the required fields; both depend on `setup` having
 * set `entity`.
 */
package cn.welverex.lzm.ts.ui.fragment

import com.alibaba.android.arouter.facade.annotation.Route
import cn.welverex.lzm.common.route.TsPath

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.welverex.lzm.common.util.TipManager
import cn.welverex.lzm.connector.form.FormInputResult
import cn.welverex.lzm.connector.form.FormTemplateDetailEntity
import cn.welverex.lzm.connector.form.FormTemplateEntity
import cn.welverex.lzm.connector.photo.FeedBackImg
import cn.welverex.lzm.connector.photo.PickMediaUtil
import cn.welverex.lzm.connector.photo.UploadBitmapFragment
import cn.welverex.lzm.connector.photo.toFeedBackImgList
import cn.welverex.lzm.connector.photo.toPictureBeanList
import cn.welverex.lzm.ts.R
import cn.welverex.lzm.ts.adapter.FormAdapter
import cn.welverex.lzm.ts.adapter.FormDividerItemDecoration
import com.google.gson.Gson

@Route(path = TsPath.TS_FORM_FRAGMENT)
class FormFragment : UploadBitmapFragment(), FormInputResult {

    private lateinit var entity: FormTemplateDetailEntity
    private lateinit var mAdapter: FormAdapter

    companion object {
        fun lunch(entity: FormTemplateDetailEntity) =
            FormFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("form_entity", entity)
                }
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.ts_fragment_form, container, false)
    }

    override fun setup() {
        // If the argument is missing or of another type, this shows a toast and returns before
        // `entity`, the snapshot or the list are set up.
        entity = arguments?.getSerializable("form_entity") as? FormTemplateDetailEntity ?: run {
            TipManager.showToast(requireContext(), "获取数据出错，请退出重试")
            return
        }
        val oldData = entity.fields
        val newData = mutableListOf<FormTemplateEntity>()
        for (item in oldData) {
            // Only fields with `isHidden == 0` are shown, but hidden fields stay in
            // `entity.fields` and in the snapshot.
            if (item.isHidden!=0){
                continue
            }
            // This adds the same field objects, not copies, so edits to these objects are visible
            // through `formResult`.
            newData.add(item)
        }
        // 保存一份初始数据副本，用于判断是否有输入改动
        historyList.addAll(oldData.map {
            // `copy()` alone would share the image list, so the snapshot gets a fresh list;
            // clearing the live list in the picker then leaves the snapshot unchanged.
            return@map it.copy().apply {
                imgList = mutableListOf<FeedBackImg>()
                imgList?.addAll(it.imgList ?: emptyList())
            }
        })
        mAdapter = FormAdapter(requireContext(), newData) { position, imgType ->
            val pictureResult = object : PickMediaUtil.PictureResult {
                override fun result(pathList: List<PickMediaUtil.PictureBean>) {
                    // The old list is cleared and refilled, so the row holds exactly the newly
                    // picked images rather than old plus new ones.
                    val imgList = mAdapter.datas[position].imgList ?: mutableListOf()
                    imgList.clear()
                    imgList.addAll(pathList.toFeedBackImgList())
                    mAdapter.datas[position].imgList = imgList
                    mAdapter.notifyItemChanged(position)
                }
            }
            showPhotoDialog(imgType, mAdapter.datas[position].imgList.toPictureBeanList(), pictureResult)
        }
        val list = view!!.findViewById<RecyclerView>(R.id.rvForm)
        list.adapter = mAdapter
        list.layoutManager = LinearLayoutManager(requireContext())
        list.addItemDecoration(FormDividerItemDecoration(requireContext()))
    }

    override fun formResult(): FormTemplateDetailEntity {
        return entity
    }

    private val historyList = mutableListOf<FormTemplateEntity>()

    override fun hasInput(): Boolean {
        // A field that is empty in both value and images is skipped even if the snapshot had
        // content, so clearing a field alone does not count as input.
        for (it in entity.fields) {
            if (it.value.isNullOrEmpty() && it.imgList.isNullOrEmpty()) {
                continue
            }
            // Snapshot entries are matched by element code plus name; a field with no match counts
            // as new input.
            val find = historyList.firstOrNull { item ->
                item.fieldElementCode == it.fieldElementCode && item.fieldName == it.fieldName
            }
            if (find == null) {
                return true
            }
            if (find.value != it.value) {
                return true
            }
            // Empty lists are set to null on both sides so that the size and JSON checks treat
            // empty and null alike: for example, `[]` versus `null` becomes `null` versus `null`,
            // and the JSON strings match.
            if (find.imgList?.size == 0) {
                find.imgList = null
            }
            if (it.imgList?.size == 0) {
                it.imgList = null
            }
            if (find.imgList?.size != it.imgList?.size) {
                return true
            }
            // Lists of equal size are compared by their JSON form, so reordered or changed images
            // count as input.
            Gson().let { gson ->
                if (gson.toJson(find.imgList) != gson.toJson(it.imgList)) {
                    return true
                }
            }
        }
        return false
    }

    override fun checkSubmitEnable(): Boolean {
        entity.fields.forEach {
            // Fields with element code 101 are never checked. Required fields of code 111 need
            // images, and other required fields need a non-empty value; `return@forEach` moves on
            // to the next field.
            if (it.fieldElementCode != 101 && it.isRequired == 1) {
                if (it.fieldElementCode != 111) {
                    if (!it.value.isNullOrEmpty()) {
                        return@forEach
                    }else{
                        TipManager.showToast(requireContext(), "请填写必填内容")
                        return false
                    }
                }
                // 图片类控件校验图片列表
                if (!it.imgList.isNullOrEmpty()) {
                    return@forEach
                }else{
                    TipManager.showToast(requireContext(), "请填写必填内容")
                    return false
                }
            }
        }
        return true
    }
}
