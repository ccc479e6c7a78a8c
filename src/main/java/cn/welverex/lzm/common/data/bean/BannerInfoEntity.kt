package cn.welverex.lzm.common.data.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * A banner: its image, what a tap opens (jumpType, jumpId, infoUrl), its background colour and
 * how its page is shared (shareType).
 */
data class BannerInfoEntity(
        var id: Int = 0,
        var imageUrl: String? = null,
        var jumpType: Int = 0,
        var jumpId: Int = 0,
        var title: String? = null,
        var infoUrl: String? = null,
        var bgColor: Int = 0,
        var shareType: Int = 0
) : Parcelable {
    /** The page background that comes with a door-page advert. */
    var bgImageUrl: String? = null

    constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readString(), parcel.readInt(), parcel.readInt(),
            parcel.readString(), parcel.readString(), parcel.readInt(), parcel.readInt()) {
        bgImageUrl = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(imageUrl)
        parcel.writeInt(jumpType)
        parcel.writeInt(jumpId)
        parcel.writeString(title)
        parcel.writeString(infoUrl)
        parcel.writeInt(bgColor)
        parcel.writeInt(shareType)
        parcel.writeString(bgImageUrl)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<BannerInfoEntity> {
        override fun createFromParcel(parcel: Parcel) = BannerInfoEntity(parcel)
        override fun newArray(size: Int) = arrayOfNulls<BannerInfoEntity>(size)
    }
}
