/*
 * Holds one user's profile and lets it pass between Android components as a Parcelable. A parcel
 * carries no field names, so writeToParcel and Creator.createFromParcel must keep the same field
 * order and types. Android rebuilds the object through the static CREATOR field.
 */
package com.solriza.eartheye.dataclass

import android.os.Parcel
import android.os.Parcelable

/**
 *     用户信息 Bean 对象，实现Parcelable接口
 */
data class UserInfo(
    val id: Int,
    val nickname: String,
    val gender: String,
    val birthday: String,
    val age: Int,
    val photourl: String,
    val mobile: String,
    val balance: Double,
    val isvip: Boolean
) : Parcelable {
    /**
     * Fields are written in the order createFromParcel reads them back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(nickname)
        parcel.writeString(gender)
        parcel.writeString(birthday)
        parcel.writeInt(age)
        parcel.writeString(photourl)
        parcel.writeString(mobile)
        parcel.writeDouble(balance)
        // The Boolean is stored as the Int 1 or 0, and the reader treats any non-zero value as
        // true.
        parcel.writeInt(if (isvip) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a real static field, which the Parcelable mechanism
         * requires.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<UserInfo> = Creator()
    }

    class Creator : Parcelable.Creator<UserInfo> {
        override fun createFromParcel(parcelCreator: Parcel): UserInfo {
            // Each readString() is asserted non-null, so a parcel that holds a null string throws
            // here.
            return UserInfo(
                parcelCreator.readInt(),
                parcelCreator.readString()!!,
                parcelCreator.readString()!!,
                parcelCreator.readString()!!,
                parcelCreator.readInt(),
                parcelCreator.readString()!!,
                parcelCreator.readString()!!,
                parcelCreator.readDouble(),
                parcelCreator.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<UserInfo?> {
            return arrayOfNulls(size)
        }
    }
}
