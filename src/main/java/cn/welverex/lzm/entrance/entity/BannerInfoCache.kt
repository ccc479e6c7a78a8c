/*
 * Stores the banner list in one Room row by turning it into JSON and back.
 */
package cn.welverex.lzm.entrance.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverter
import androidx.room.TypeConverters

import cn.welverex.lzm.common.data.bean.BannerInfoEntity
import cn.welverex.lzm.common.util.getGson

import com.google.gson.reflect.TypeToken

/** The door-page advert as last loaded. */
@Entity
@TypeConverters(BannerInfoCache.BannerInfoEntityConverter::class)
class BannerInfoCache() {
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
    var bannerDataList: List<BannerInfoEntity>? = null

    constructor(list: List<BannerInfoEntity>?) : this() {
        bannerDataList = list
    }

    class BannerInfoEntityConverter {
        /**
         * A null list stays null in the column; otherwise the list is written as a Gson JSON
         * array.
         */
        @TypeConverter
        fun listToJson(list: List<BannerInfoEntity>?): String? = list?.let { getGson().toJson(it) }

        /**
         * The TypeToken keeps the element type, so elements come back as BannerInfoEntity rather
         * than as generic maps.
         */
        @TypeConverter
        fun JsonToBannerList(json: String?): List<BannerInfoEntity>? =
                json?.let { getGson().fromJson(it, object : TypeToken<List<BannerInfoEntity>>() {}.type) }
    }
}
