/*
 * Lists videos in srf_videos, with pull-to-refresh and load-more driven by the presenter. init
 * calls setup and then a full refresh. setupRv receives the adapter and wires the two gestures
 * back to presenter.refresh(true) and loadMore. refreshEnd and isShowEmpty let the presenter stop
 * the spinner and toggle the empty state.
 */
package com.solriza.eartheye.view.act

import android.os.Bundle

import com.solriza.eartheye.R
import com.solriza.eartheye.contract.VideosActivityContract
import com.solriza.eartheye.mvp.act.BaseMvpAppCompatActivity
import com.solriza.eartheye.presenter.VideosActivityPresenter
import com.solriza.eartheye.view.adapter.VideosAdapter
import kotlinx.android.synthetic.main.activity_videos.*

class VideosActivityActivity : BaseMvpAppCompatActivity<VideosActivityContract.IPresenter>(), VideosActivityContract.IView {
    override fun registerPresenter(): Class<VideosActivityPresenter> {
        return VideosActivityPresenter::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_videos
    }

    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        presenter.setup()
        presenter.refresh(true)
    }

    override fun setupRv(adapter: VideosAdapter) {
        adapter.hasMore = true
        srf_videos.setAdapter(adapter)
        srf_videos.setOnRefreshListener {
            presenter.refresh(true)
        }
        srf_videos.setOnLoadMoreListener {
            // Load-more is ignored while a refresh is running, so a page is not added to a list
            // that is being reloaded.
            if (!srf_videos.isRefreshing)
                presenter.loadMore()
        }
    }

    override fun refreshEnd() {
        srf_videos.isRefreshing = false
    }

    override fun isShowEmpty(b: Boolean) {
        srf_videos.showEmpty(b)
    }
}
