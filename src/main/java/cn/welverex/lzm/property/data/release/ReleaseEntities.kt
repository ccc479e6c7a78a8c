package cn.welverex.lzm.property.data.release

import java.io.Serializable

/** One goods row of a release pass: name and spec. */
class GoodsInfoInputEntity(var itemName: String, var itemSpec: String) : Serializable

/** The release application as it is submitted. */
class ReleaseApplyEntity(val companyName: String, val contactPhone: String, val doorplate: String, val time: Long, val idCard: String,
                         val image: String, val items: List<GoodsInfoInputEntity>, val transporter: String, val applicationId: Int)

/** An audit step's answer (no screen here sends it). */
class ReleaseCheckEntity

/** Whether the user may apply (1/0) and whether it is working time now (1/0). */
class ReleasePermissionEntity(val hasApplicatePermit: Int = 0, val hasInEffectiveTimePermit: Int = 0, val noPermitMessage: String = "")

/** A past application, used to fill the form again. */
class ReleaseRecordDetailEntity(val applicationId: Int = 0, val itemDetails: List<GoodsInfoInputEntity> = listOf(), val transporter: String? = null,
                                val contact: String? = null, val idCard: String? = null, val companyName: String? = null,
                                val doorplateName: String? = null, val image: String = "") : Serializable

/** The answer to a submitted application: the property desk's phone. */
class ReleaseSubmitSuccessEntity(val propertyContact: String? = null)
