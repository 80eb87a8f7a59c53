/*
 * Shows each string of the given array as a row inflated from item_bottom_choice. Tapping a row
 * calls block with that row's index, and callers map the index back into their own array.
 */
package com.solriza.eartheye.view.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.solriza.eartheye.R

class BottomChoiceAdapter(private val array: Array<String>,  val block: (Int)->Unit) : RecyclerView.Adapter<BottomChoiceAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BottomChoiceAdapter.ViewHolder {
        val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_bottom_choice, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return array.size
    }

    override fun onBindViewHolder(holder: BottomChoiceAdapter.ViewHolder, position: Int) {
        val model = array[position]
        holder.tvMessage.text = model

        // The listener captures the position from this bind. It is replaced whenever the holder is
        // rebound.
        holder.itemView.setOnClickListener {
            block(position)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvMessage:TextView = itemView.findViewById(R.id.tv_message)
    }

}
