/*
 * Reacts to a successful send-code request with a one-second countdown. Each tick and the
 * completion update the login view through separate handler classes.
 */
package com.solriza.eartheye.presenter

import com.solriza.eartheye.api.ApiError
import com.solriza.eartheye.api.SubscriberCompat
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class SendCodeSubscriber(val presenter: LoginPresenter) : SubscriberCompat<Any>() {

    override fun error(e: ApiError) {

    }

    override fun accept(data: Any) {
        // intervalRange(1, 60, 0, 1 s) emits 1 through 60, the first value at once. The view
        // therefore shows 59 down to 0, and completion fires after the value 60.
        val task = Observable.intervalRange(1L, 60, 0L, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(SendCodeTickConsumer(this))
                .doOnComplete(SendCodeCompleteAction(this))
                .subscribe()
        // The countdown disposable is managed by the presenter, like its other tasks.
        presenter.manageTask(task)
    }
}
