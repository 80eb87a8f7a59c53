/*
 * A pull-to-refresh container that inflates a vertical RecyclerView and an empty-state image, and
 * adds load-more paging on top of the refresh gesture. After setAdapter, when scrolling stops and
 * the adapter reports hasMore, the load-more callback runs if the last item is completely visible.
 * showEmpty switches between the list and the image.
 */
package com.solriza.eartheye.view.customView

import android.content.Context
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.solriza.eartheye.R
import com.solriza.eartheye.view.adapter.BaseAdapter
import kotlinx.android.synthetic.main.view_swipe_refresh.view.*

/**
 * 下拉刷新布局
 */
class SwipeRefreshView : SwipeRefreshLayout {
    // This is a no-op until setOnLoadMoreListener replaces it.
    internal var mLoadMoreListener: () -> Unit = { }

    // It stays null until setAdapter is called, and the scroll listener does nothing while it is
    // null.
    internal var mAdapter: BaseAdapter<*>? = null

    internal lateinit var mLayoutManager: LinearLayoutManager

    constructor(context: Context) : super(context) {
        initialize(context)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initialize(context)
    }

    private fun initialize(context: Context) {
        setColorSchemeResources(R.color.schemeColor1, R.color.schemeColor2, R.color.schemeColor3, R.color.schemeColor4)
        LayoutInflater.from(context).inflate(R.layout.view_swipe_refresh, this, true)
        // Fixed size tells the RecyclerView that adapter content changes do not change its own
        // size.
        rcv.setHasFixedSize(true)
        mLayoutManager = LinearLayoutManager(context)
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rcv.layoutManager = mLayoutManager
        // scrollListener is already set here, because property initializers run before a secondary
        // constructor's body.
        rcv.addOnScrollListener(scrollListener)
    }

    fun setAdapter(adapter: BaseAdapter<*>) {
        mAdapter = adapter
        rcv.adapter = mAdapter
    }


    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (mAdapter != null && newState == RecyclerView.SCROLL_STATE_IDLE && mAdapter!!.hasMore) {
                // Only a fully visible last row counts. For example, with itemCount 20, load-more
                // fires when position 19 is completely on screen, but not when it is only partly
                // shown.
                val lastVisibleItemPosition = mLayoutManager.findLastCompletelyVisibleItemPosition()
                //判断是否滚动到最后一个
                if (lastVisibleItemPosition == mAdapter!!.itemCount - 1)
                    mLoadMoreListener() //加载更多数据
            }
        }
    }

    fun setOnLoadMoreListener(loadMoreListener: () -> Unit) {
        mLoadMoreListener = loadMoreListener
    }

    // The two views are always set opposite to each other, so exactly one of the list and the
    // empty image is visible.
    fun showEmpty(show: Boolean) {
        if (show) {
            rcv.visibility = View.GONE
            iv_null.visibility = View.VISIBLE
        } else {
            rcv.visibility = View.VISIBLE
            iv_null.visibility = View.GONE
        }
    }

}
