/*
 * Carries an invoiceable parking order between screens as a Parcelable; the fields are written and
 * read in the same order: orderSn, carPlate, payAmount, payTime.
 */
package cn.welverex.lzm.parking.bean

import android.os.Parcel
import android.os.Parcelable

/** A paid parking order that can be invoiced (amount in fen). */
class ParkOrderSubmitEntity(var orderSn: String? = null, var carPlate: String? = null, var payAmount: Int = 0, var payTime: Long = 0) : Parcelable {
    /**
     * Left out of the parcel, so an order passed this way arrives with selected false.
     */
    @Transient
    var selected = false

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(orderSn)
        dest.writeString(carPlate)
        dest.writeInt(payAmount)
        dest.writeLong(payTime)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ParkOrderSubmitEntity> {
        override fun createFromParcel(p: Parcel) = ParkOrderSubmitEntity(p.readString(), p.readString(), p.readInt(), p.readLong())
        override fun newArray(size: Int) = arrayOfNulls<ParkOrderSubmitEntity>(size)
    }
}
