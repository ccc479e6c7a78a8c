package cn.welverex.lzm.ts.ui

import com.alibaba.android.arouter.facade.annotation.Route
import cn.welverex.lzm.common.route.TsPath

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import cn.welverex.lzm.common.const_.Const
import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.ui.BaseActivity
import cn.welverex.lzm.common.ui.dialog.LoadingDialog
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.common.util.QMUITopBarWrapper
import cn.welverex.lzm.common.util.TipManager
import cn.welverex.lzm.common.util.initTitleBar
import cn.welverex.lzm.connector.form.FieldElementCode
import cn.welverex.lzm.connector.form.FormTemplateDetailEntity
import cn.welverex.lzm.connector.form.FormTemplateEntity
import cn.welverex.lzm.connector.form.FormVm
import cn.welverex.lzm.ts.R
import cn.welverex.lzm.ts.bean.FiledSubmitEntity
import cn.welverex.lzm.ts.ui.fragment.FormFragment
import cn.welverex.lzm.ts.vm.TsVm

import kotlinx.android.synthetic.main.ts_activity_form.*

/**
 * 动态表单 (jump code 2901): the template that INTENT_KEY_FORM_TEMPLATE_KEY names, in a FormFragment.
 * Submitting uploads each photo field's pictures, sends the answers as a record of the template and
 * shows the answer's message; the title bar opens the records of the template.
 */
@Route(path = TsPath.TS_FORM_ACTIVITY)
class FormActivity : BaseActivity() {

    private var templateKey = 0

    private var formFragment: FormFragment? = null

    private lateinit var topBar: QMUITopBarWrapper

    private lateinit var loadingDialog: LoadingDialog

    override fun setup() {
        setContentView(R.layout.ts_activity_form)
        templateKey = intent.getIntExtra("INTENT_KEY_FORM_TEMPLATE_KEY", 0)
        topBar = initTitleBar(titleBar, rightTextRes = R.string.ts_form_record, rightTextClick = {
            ARouterUtil.navigation(this, TsPath.TS_FORM_RECORD_ACTIVITY, Const.FORM_RECORD_TEMPLATE_KEY, templateKey)
        })
        loadingDialog = LoadingDialog(this, "正在提交中")
        btnSubmit.setOnClickListener { submit() }
        ViewModelProviders.of(this).get(FormVm::class.java).loadFormTemplate(templateKey).observe(this, Observer {
            val entity = it.data
            if (it.state != ResourceState.Success || entity == null) return@Observer
            topBar.resetCenterText(entity.templateName)
            formFragment = FormFragment.lunch(entity).also { form ->
                supportFragmentManager.beginTransaction().replace(R.id.flForm, form).commitAllowingStateLoss()
            }
        })
    }

    /** A required field left empty is refused by the form itself, with its toast. */
    private fun submit() {
        val form = formFragment ?: return
        if (!form.checkSubmitEnable()) return
        loadingDialog.show()
        upload(form, form.formResult().fields.filter { it.fieldElementCode == FieldElementCode.IMG_UPLOAD })
    }

    /**
     * Uploads the photo fields one at a time, each field's value becoming its pictures' addresses
     * ("a.jpg,b.jpg"), then sends the form; a failed upload closes the dialog and sends nothing.
     */
    private fun upload(form: FormFragment, fields: List<FormTemplateEntity>) {
        val field = fields.firstOrNull() ?: return send(form.formResult())
        form.uploadImg(field.imgList?.map { it.compressPath }, "business/form/records", field) { success, urls, _ ->
            if (!success) return@uploadImg loadingDialog.close()
            field.value = urls
            upload(form, fields.drop(1))
        }
    }

    private fun send(entity: FormTemplateDetailEntity) {
        val answers = entity.fields.map { FiledSubmitEntity(it.fieldElementCode, it.fieldElementId, it.fieldName, 0, it.value ?: "") }
        ViewModelProviders.of(this).get(TsVm::class.java).submitFormRecord(templateKey, answers).observe(this, Observer {
            when (it.state) {
                ResourceState.Success -> {
                    loadingDialog.close()
                    TipManager.showToast(this, it.message)
                    finish()
                }
                ResourceState.Failure -> {
                    loadingDialog.close()
                    TipManager.showToast(this, it.message)
                }
                else -> {
                }
            }
        })
    }
}
