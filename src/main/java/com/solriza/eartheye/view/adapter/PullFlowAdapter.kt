/*
 * Lists RoomListItem rows showing the room name, a photo, and a line made of username and address,
 * and passes a tapped item to the onItemCheck callback. Holders are inflated from item_pull_flow
 * and bound from mData by position. Because getItemViewTypeCompat returns a single type, the cast
 * to ItemViewHolder when binding always matches what was created.
 */
package com.solriza.eartheye.view.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.solriza.eartheye.R
import com.solriza.eartheye.dataclass.RoomListItem
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_pull_flow.view.*

class PullFlowAdapter(private val onItemCheck: (RoomListItem) -> Unit) : BaseAdapter<RoomListItem>() {

    override fun onCreateViewHolderCompat(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_pull_flow, parent, false), onItemCheck)
    }

    override fun onBindViewHolderCompat(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ItemViewHolder).bindData(mData[position])
    }

    override fun getItemViewTypeCompat(position: Int): Int {
        return 0
    }

    class ItemViewHolder(override val containerView: View, val onItemCheck: (RoomListItem) -> Unit) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bindData(model: RoomListItem) {
            containerView.tv_name.text = model.roomname
            containerView.iv_img.setImageURI(model.photourl)

            // VIP rooms get a fixed bracketed prefix with one space between username and address;
            // other rooms separate the two by two spaces.
            if (model.isvip) {
                containerView.tv_location.text = "[会员观看]  ${model.username} ${model.address}"
            } else {
                containerView.tv_location.text = "${model.username}  ${model.address}"
            }

            // Set on each bind so a recycled holder passes on the model it is showing now.
            containerView.rootView.setOnClickListener {
                onItemCheck(model)
            }
        }
    }
}
