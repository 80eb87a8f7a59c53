/*
 * Room list built on BaseAdapter, so it inherits the load-more footer and renders only the real
 * items. Each row shows the room name, a photo that SimpleDraweeView loads from photourl, and a
 * location line of username and address. VIP rooms get a bracketed tag in front of that line.
 * Tapping the row calls onItemCheck and tapping the edit icon calls onEdit, both with the bound
 * RoomListItem.
 */
package com.solriza.eartheye.view.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.solriza.eartheye.R
import com.solriza.eartheye.dataclass.RoomListItem

import kotlinx.android.extensions.LayoutContainer

class MyRoomListAdapter(private val onItemCheck: (RoomListItem) -> Unit, private val onEdit: (RoomListItem) -> Unit) : BaseAdapter<RoomListItem>() {

    override fun onCreateViewHolderCompat(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_my_room_list, parent, false)
        return ItemViewHolder(view, onItemCheck, onEdit)
    }

    /**
     * The cast holds because onCreateViewHolderCompat only creates ItemViewHolder, and BaseAdapter
     * sends footer holders elsewhere.
     */
    override fun onBindViewHolderCompat(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ItemViewHolder).bindData(mData[position])
    }

    /**
     * There is a single item type, and 0 does not clash with BaseAdapter's reserved footer type.
     */
    override fun getItemViewTypeCompat(position: Int) = 0

    class ItemViewHolder(override val containerView: View,
                         val onItemCheck: (RoomListItem) -> Unit,
                         val onEdit: (RoomListItem) -> Unit
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun bindData(model: RoomListItem) {

            containerView.findViewById<TextView>(R.id.tv_name).text = model.roomname
            containerView.findViewById<SimpleDraweeView>(R.id.iv_img).setImageURI(model.photourl)
            // The spacing differs by case. VIP rows put two spaces after the tag and one between
            // username and address, while other rows put two spaces between username and address.
            if (model.isvip) {
                containerView.findViewById<TextView>(R.id.tv_location).text = "[会员观看]  ${model.username} ${model.address}"
            } else {
                containerView.findViewById<TextView>(R.id.tv_location).text = "${model.username}  ${model.address}"

            }
            // Both listeners are replaced on every bind, so recycled rows report their current
            // model rather than an earlier one.
            containerView.rootView.setOnClickListener {
                onItemCheck(model)

            }

            containerView.findViewById<ImageView>(R.id.iv_edit).setOnClickListener {
                onEdit(model)
            }
        }
    }
}
