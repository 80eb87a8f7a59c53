package com.solriza.eartheye.mvp.contract

import io.reactivex.disposables.Disposable

/**
 * Presenter 接口契约类
 */
interface IPresenterContract {
    /**
     * Binds the view; the view calls this right after creating the presenter, before onCreate().
     */
    fun register(mvpView: IViewContract)

    /**
     * The task is disposed together with the presenter in onDestroy().
     */
    fun manageTask(task: Disposable)

    /**
     * Lifecycle hooks, forwarded by the view from its own lifecycle.
     */
    fun onCreate()

    fun onStart()

    fun onResume()

    fun onPause()

    fun onStop()

    fun onDestroy()
}
