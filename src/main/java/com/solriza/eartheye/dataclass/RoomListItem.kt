/*
 * Holds one room entry and lets it pass through an Android Parcel. writeToParcel flattens all 25
 * properties in declaration order. The nested Creator, exposed through the static CREATOR field,
 * reads them back in that same order to rebuild the object. The two sequences must stay in
 * lockstep: adding, removing or reordering a property on one side without the other shifts every
 * later read onto the wrong value.
 */
package com.solriza.eartheye.dataclass

import android.os.Parcel
import android.os.Parcelable

/**
 *     房间列表项 Bean 对象，实现Parcelable接口
 */
data class RoomListItem(
    val userid: Int,
    val username: String,
    val roomid: Int,
    val roomname: String,
    val areacode: String,
    val xiaoquid: Int,
    val deviceno: String,
    val address: String,
    val photo: String,
    val updatetime: String,
    val longitude: Double,
    val latitude: Double,
    val status: String,
    val statusname: String,
    val pushurl: String,
    val photourl: String,
    val photourls: String,
    val roomtype: String,
    val opendays: String,
    val devicetype: String,
    val options: Int,
    val devicetypename: String,
    val isvip: Boolean,
    val playurl: String,
    val shareurl: String,
) : Parcelable {
    /**
     * 实现 Parcelable 中的 writeToParcel 方法*/
    override fun writeToParcel(parcel: Parcel, flags: Int) {//write Parcelable
        // Each write pairs with the read at the same position in createFromParcel. Parcel keeps no
        // field names, so position alone tells the values apart.
        parcel.writeInt(userid)
        parcel.writeString(username)
        parcel.writeInt(roomid)
        parcel.writeString(roomname)
        parcel.writeString(areacode)
        parcel.writeInt(xiaoquid)
        parcel.writeString(deviceno)
        parcel.writeString(address)
        parcel.writeString(photo)
        parcel.writeString(updatetime)
        parcel.writeDouble(longitude)
        parcel.writeDouble(latitude)
        parcel.writeString(status)
        parcel.writeString(statusname)
        parcel.writeString(pushurl)
        parcel.writeString(photourl)
        parcel.writeString(photourls)
        parcel.writeString(roomtype)
        parcel.writeString(opendays)
        parcel.writeString(devicetype)
        parcel.writeInt(options)
        parcel.writeString(devicetypename)
        // Parcel gets the Boolean as an Int, true as 1 and false as 0. The reader turns any
        // nonzero value back into true.
        parcel.writeInt(if (isvip) 1 else 0)
        parcel.writeString(playurl)
        parcel.writeString(shareurl)
    }

    /**
     * Returns 0 because no property is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }


    companion object {
        /**
         * 创建CREATOR 常量，确保字段名为 CREATOR*/
        @JvmField
        val CREATOR: Parcelable.Creator<RoomListItem> = Creator()

    }

    /**
     * 创建内部类继承Parcelable.Creator，该类发挥作用为创建 自定义Parcelable 对象，并为
     * 它指定长度并创建自定义Parcelable对象的数组*/
    class Creator : Parcelable.Creator<RoomListItem> {
        override fun createFromParcel(parcelCreator: Parcel): RoomListItem {//read Parcelable
            // Arguments follow the constructor's positional order, which is also the write order.
            // Each readString()!! throws NullPointerException on a null string.
            return RoomListItem(
                parcelCreator.readInt(),
                parcelCreator.readString()!!,
                parcelCreator.readInt(),
                parcelCreator.readString()!!,
                parcelCreator.readString()!!,
                parcelCreator.readInt(),
                parcelCreator.readString()!!,
                parcelCreator.readString()!!,
                parcelCreator.readString()!!,
                parcelCreator.readString()!!,
                parcelCreator.readDouble(),
                parcelCreator.readDouble(),
                parcelCreator.readString()!!,
                parcelCreator.readString()!!,
                parcelCreator.readString()!!,
                parcelCreator.readString()!!,
                parcelCreator.readString()!!,
                parcelCreator.readString()!!,
                parcelCreator.readString()!!,
                parcelCreator.readString()!!,
                parcelCreator.readInt(),
                parcelCreator.readString()!!,
                parcelCreator.readInt()!=0,
                parcelCreator.readString()!!,
                parcelCreator.readString()!!,

                )
        }

        /**
         * Returns an array of nulls of the requested size for the framework to fill.
         */
        override fun newArray(size: Int): Array<RoomListItem?> {
            return arrayOfNulls(size)
        }

    }

}
