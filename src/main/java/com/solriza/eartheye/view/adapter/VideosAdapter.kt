/*
 * Lists VideosItem groups, showing the date string unchanged, a bitmap thumbnail and a clip count,
 * and passes a tapped item to onItemCheck. Holders come from item_videos and are bound from mData
 * by position. There is a single view type, so the cast in onBindViewHolderCompat matches the
 * holder created.
 */
package com.solriza.eartheye.view.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.solriza.eartheye.R
import com.solriza.eartheye.dataclass.VideosItem
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_videos.view.*

class VideosAdapter(private val onItemCheck: (VideosItem) -> Unit) : BaseAdapter<VideosItem>() {

    override fun onCreateViewHolderCompat(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_videos, parent, false), onItemCheck)
    }

    override fun onBindViewHolderCompat(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ItemViewHolder).bindData(mData[position])
    }

    override fun getItemViewTypeCompat(position: Int): Int {
        return 0
    }

    class ItemViewHolder(override val containerView: View, val onItemCheck: (VideosItem) -> Unit) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bindData(model: VideosItem) {
            containerView.tv_data.text = model.date
            containerView.iv_img.setImageBitmap(model.btm)
            // The count sits between fixed prefix and suffix text, so num 3 renders as 共3个片段.
            containerView.tv_num.text = "共${model.num}个片段"

            // Reassigned on every bind so the callback receives the current row's model after
            // recycling.
            containerView.ll_root.setOnClickListener {
                onItemCheck(model)
            }
        }
    }
}
