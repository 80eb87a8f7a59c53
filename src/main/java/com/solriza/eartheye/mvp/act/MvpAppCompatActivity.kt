package com.solriza.eartheye.mvp.act

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.solriza.eartheye.mvp.contract.IPresenterContract
import com.solriza.eartheye.mvp.contract.IViewContract
import com.solriza.eartheye.mvp.view.IBaseView

/**
 * Creates the presenter named by registerPresenter(), registers this view with it and forwards
 * the lifecycle to it.
 */
abstract class MvpAppCompatActivity<P : IPresenterContract> : AppCompatActivity(), IBaseView<P>,
    IViewContract {
    private var mPresenter: P? = null

    /**
     * Set in onCreate() before the subclass's onCreate() body runs.
     */
    val presenter: P
        get() = mPresenter!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter = registerPresenter().newInstance()
        presenter.register(this)
        presenter.onCreate()
    }

    override fun onStart() {
        super.onStart()
        presenter.onStart()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onPause() {
        presenter.onPause()
        super.onPause()
    }

    override fun onStop() {
        presenter.onStop()
        super.onStop()
    }

    override fun onDestroy() {
        presenter.onDestroy()
        super.onDestroy()
    }
}
