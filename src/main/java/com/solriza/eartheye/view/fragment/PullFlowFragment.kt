/*
 * Lists items for one device type in a refreshable, paged list. The device type travels in the
 * arguments Bundle from newInstance to presenter.setup, after which the presenter gets a first
 * refresh. setupRv receives the adapter and wires pull-to-refresh and load-more to the presenter,
 * while refreshEnd and isShowEmpty let the presenter stop the spinner and toggle the empty view.
 */
package com.solriza.eartheye.view.fragment

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout

import com.solriza.eartheye.R
import com.solriza.eartheye.contract.PullFlowContract
import com.solriza.eartheye.mvp.fragment.BaseMvpFragment
import com.solriza.eartheye.presenter.PullFlowPresenter
import com.solriza.eartheye.view.adapter.PullFlowAdapter
import kotlinx.android.synthetic.main.fragment_pull_flow.*

class PullFlowFragment : BaseMvpFragment<PullFlowContract.IPresenter>(), PullFlowContract.IView {
    companion object {
        fun newInstance(deviceType: String): PullFlowFragment {
            val fragment = PullFlowFragment()
            val bundle = Bundle().apply {
                // Kept in arguments rather than a field, so the value comes back with the fragment
                // when the system recreates it.
                putString("deviceType", deviceType)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun registerPresenter(): Class<out PullFlowContract.IPresenter> = PullFlowPresenter::class.java

    override fun getLayoutId(): Int = R.layout.fragment_pull_flow

    override fun initData() {
        presenter.setup(arguments)
        presenter.refresh(true)
    }

    override fun setupRv(adapter: PullFlowAdapter) {
        srv.setAdapter(adapter)
        srv.setOnRefreshListener(object: SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                // A pull passes true, the same flag initData uses for the first load.
                presenter.refresh(true)
            }
        })
        srv.setOnLoadMoreListener {
            presenter.loadMore()
        }
    }

    override fun refreshEnd() {
        srv.isRefreshing = false
    }

    override fun isShowEmpty(show: Boolean) {
        srv.showEmpty(show)
    }
}
