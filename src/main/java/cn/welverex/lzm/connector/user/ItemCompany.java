/*
 * Describes one row of the Room table named boss, keyed by companyId, and lets it travel between
 * Android components as a Parcelable through CREATOR. isDefault is stored as an int, while
 * isDefault() turns it into a flag.
 */
package cn.welverex.lzm.connector.user;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A company the user is certified in; isDefault 1 marks the one in use.
 */
@Entity(tableName = "boss")
public class ItemCompany implements Parcelable {
    @PrimaryKey
    private int companyId;
    @NonNull
    private String companyName = "";
    private int isDefault;

    public ItemCompany() {
    }

    /**
     * Fields are read in the order writeToParcel writes them: companyId, companyName, isDefault.
     * Changing one order without the other mixes up the values.
     */
    protected ItemCompany(Parcel in) {
        companyId = in.readInt();
        companyName = in.readString();
        isDefault = in.readInt();
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    @NonNull
    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(@NonNull String companyName) {
        this.companyName = companyName;
    }

    /**
     * Only the value 1 counts; 0, 2 or any other number reads as false.
     */
    public boolean isDefault() {
        return isDefault == 1;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(companyId);
        dest.writeString(companyName);
        dest.writeInt(isDefault);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ItemCompany> CREATOR = new Creator<ItemCompany>() {
        @Override
        public ItemCompany createFromParcel(Parcel in) {
            return new ItemCompany(in);
        }

        @Override
        public ItemCompany[] newArray(int size) {
            return new ItemCompany[size];
        }
    };
}
