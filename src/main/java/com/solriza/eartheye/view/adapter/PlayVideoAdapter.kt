/*
 * Shows a list of PlayVideosItem rows, each with a formatted date, a bitmap thumbnail and a
 * playing marker, and passes a tapped item to the onItemCheck callback given to the constructor.
 * onCreateViewHolderCompat inflates item_play_video into an ItemViewHolder that holds that
 * callback, and onBindViewHolderCompat fills it from mData at the given position.
 */
package com.solriza.eartheye.view.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.solriza.eartheye.R
import com.solriza.eartheye.dataclass.PlayVideosItem
import com.solriza.eartheye.tool.TimeTool
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_play_video.view.*

class PlayVideoAdapter(private val onItemCheck: (PlayVideosItem) -> Unit) : BaseAdapter<PlayVideosItem>() {

    override fun onCreateViewHolderCompat(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_play_video, parent, false), onItemCheck)
    }

    override fun onBindViewHolderCompat(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ItemViewHolder).bindData(mData[position])
    }

    // There is only one view type, so every holder created is an ItemViewHolder and the cast made
    // when binding holds.
    override fun getItemViewTypeCompat(position: Int): Int {
        return 0
    }

    class ItemViewHolder(override val containerView: View, val onItemCheck: (PlayVideosItem) -> Unit) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bindData(model: PlayVideosItem) {
            // The last 4 characters of the date are dropped before it is formatted as a timestamp
            containerView.tv_data.text = TimeTool.stampToDate(model.date.removeRange(model.date.length - 4, model.date.length))

            containerView.iv_img.setImageBitmap(model.btm)

            // Both branches set visibility because a recycled holder would otherwise keep the
            // previous row's marker state.
            if (model.isPlaying) {
                containerView.tv_playing.visibility = View.VISIBLE
            } else {
                containerView.tv_playing.visibility = View.GONE
            }

            // The listener is replaced on every bind, so a recycled row reports the model it
            // currently shows.
            containerView.ll_root.setOnClickListener {
                onItemCheck(model)
            }
        }
    }
}
