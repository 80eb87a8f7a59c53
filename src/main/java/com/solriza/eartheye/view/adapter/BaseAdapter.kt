/*
 * Abstract RecyclerView adapter that adds one load-more footer row after the items held in mData.
 * getItemCount reports one extra position, getItemViewType tags that last position with a reserved
 * type, and onCreateViewHolder inflates layout_load_more for it. onBindViewHolder then shows a
 * loading or end-of-list state based on hasMore. Subclasses handle only real item positions,
 * through the three Compat methods.
 */
package com.solriza.eartheye.view.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import com.solriza.eartheye.R

import kotlinx.android.extensions.LayoutContainer

abstract class BaseAdapter<T> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val mData = mutableListOf<T>()
    /**
     * Reserved footer view type. Values returned by getItemViewTypeCompat must not equal -10, or
     * those rows would be built as footers.
     */
    private val mLoadMoreType = -10
    /**
     * This flag is read only when the footer is bound, so a change appears only after the footer
     * row is rebound, for example through addAll.
     */
    var hasMore = false

    internal abstract fun onCreateViewHolderCompat(parent: ViewGroup,
                                                   viewType: Int): RecyclerView.ViewHolder

    internal abstract fun onBindViewHolderCompat(holder: RecyclerView.ViewHolder, position: Int)

    internal abstract fun getItemViewTypeCompat(position: Int): Int

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == mLoadMoreType) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_load_more, parent, false)
            LoadMoreViewHolder(view)
        } else {
            onCreateViewHolderCompat(parent, viewType)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // With 3 items, positions 0–2 are items and position 3 (equal to mData.size) is the
        // footer. An empty list still shows the footer, at position 0.
        return if (position == mData.size)
            mLoadMoreType
        else
            getItemViewTypeCompat(position)
    }

    override fun getItemCount() = mData.size + 1

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Dispatch checks the holder's class rather than the position.
        if (holder is LoadMoreViewHolder) {
            setLoadMore(holder)
        } else {
            onBindViewHolderCompat(holder, position)
        }
    }

    private fun setLoadMore(loadMoreViewHolder: LoadMoreViewHolder) {
        if (hasMore) {
            loadMoreViewHolder.setLoading()
        } else {
            loadMoreViewHolder.setNotHasMore()
        }
    }

    /**
     * notifyDataSetChanged rebinds every row, the footer included, so a hasMore value set before
     * this call is shown.
     */
    fun addAll(models: List<T>) {
        mData.addAll(models)
        notifyDataSetChanged()
    }

    fun clear() {
        mData.clear()
        notifyDataSetChanged()
    }

    class LoadMoreViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun setLoading() {
            containerView.findViewById<TextView>(R.id.tv_describe).text = "加载更多"
            containerView.findViewById<ProgressBar>(R.id.progress_loading).visibility = View.VISIBLE
        }

        fun setNotHasMore() {
            containerView.findViewById<TextView>(R.id.tv_describe).visibility = View.VISIBLE
            containerView.findViewById<TextView>(R.id.tv_describe).text = "没有更多数据了"
            containerView.findViewById<ProgressBar>(R.id.progress_loading).visibility = View.GONE
        }
    }
}
