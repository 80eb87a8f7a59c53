/*
 * Shows each Vip in vipList as a row with its name, price, and a radio image whose selected state
 * mirrors vip.isSelect. A tap passes the position and the Vip to onItemClick. The adapter never
 * changes isSelect itself, so the caller must update the list and notify the adapter before the
 * radio moves.
 */
package com.solriza.eartheye.view.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.solriza.eartheye.R
import com.solriza.eartheye.dataclass.Vip

class BuyVipAdapter(private val vipList:ArrayList<Vip>, private val onItemClick:(Int, Vip)->Unit): RecyclerView.Adapter<BuyVipAdapter.BuyVipViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BuyVipViewHolder {
        val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_buy_vip, parent, false)
        return BuyVipViewHolder(v, onItemClick)
    }

    override fun getItemCount(): Int = vipList.size

    override fun onBindViewHolder(holder: BuyVipViewHolder, pos: Int) {
        val vip = vipList[pos]
        holder.bind(pos, vip)
    }

    class BuyVipViewHolder(itemView:View, val onItemClick: (Int, Vip) -> Unit) : RecyclerView.ViewHolder(itemView) {
        fun bind(pos: Int, vip: Vip) {
            // For example, prodname "Gold" with price 30 renders as "Gold（30/元）".
            itemView.findViewById<TextView>(R.id.tv_vip_info).text = "${vip.prodname}（${vip.price}/元）"
            itemView.findViewById<ImageView>(R.id.iv_radio).isSelected = vip.isSelect
            // The listener is set again on each bind, so the captured pos and vip match the data
            // the row currently shows.
            itemView.rootView.setOnClickListener {

                onItemClick(pos, vip)
            }


        }
    }
}
