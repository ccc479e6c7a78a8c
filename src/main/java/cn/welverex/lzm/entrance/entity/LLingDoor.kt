/*
 * Stores the user's door key, floor passes and buildings as one Room row, turning each list or
 * object field into a JSON text column through Gson. Room applies the three nested converters
 * listed on the class whenever it writes or reads initData, groupList or buildings. Each converter
 * pair maps null to a null column and back, so a missing value comes back as null rather than as
 * an empty object or list.
 */
package cn.welverex.lzm.entrance.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverter
import androidx.room.TypeConverters

import cn.welverex.lzm.common.util.getGson

import com.google.gson.reflect.TypeToken

/** The user's door key with the floor passes, by building. */
@Entity
@TypeConverters(LLingDoor.InitDataBeanTypeConverter::class, LLingDoor.FloorInfoTypeConverter::class, LLingDoor.BuildInfoTypeConverter::class)
class LLingDoor {
    /**
     * With autoGenerate, an id left at 0 lets Room assign a new row id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
    var initData: InitDataBean? = null
    var groupList: List<FloorInfo>? = null
    var buildings: List<BuildInfoBean>? = null

    class InitDataBeanTypeConverter {
        @TypeConverter
        fun initDataToJson(data: InitDataBean?): String? = data?.let { getGson().toJson(it) }

        @TypeConverter
        fun jsonToInitData(json: String?): InitDataBean? = json?.let { getGson().fromJson(it, InitDataBean::class.java) }
    }

    class FloorInfoTypeConverter {
        @TypeConverter
        fun floorInfoListToJson(list: List<FloorInfo>?): String? = list?.let { getGson().toJson(it) }

        /**
         * The anonymous TypeToken keeps the element type List<FloorInfo>; with a bare List class
         * Gson would build generic maps instead of FloorInfo objects.
         */
        @TypeConverter
        fun jsonToFloorInfoList(json: String?): List<FloorInfo>? =
                json?.let { getGson().fromJson(it, object : TypeToken<List<FloorInfo>>() {}.type) }
    }

    class BuildInfoTypeConverter {
        @TypeConverter
        fun buildInfoListToJson(list: List<BuildInfoBean>?): String? = list?.let { getGson().toJson(it) }

        /**
         * Same TypeToken step as for floor passes, here for BuildInfoBean elements.
         */
        @TypeConverter
        fun jsonToBuildInfoList(json: String?): List<BuildInfoBean>? =
                json?.let { getGson().fromJson(it, object : TypeToken<List<BuildInfoBean>>() {}.type) }
    }
}
