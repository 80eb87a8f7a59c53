package com.solriza.eartheye.tool

import android.content.Intent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

/**
 * 应用内事件总线：动作以 Intent 的 action 传递
 */
object RxBus {

    private val mBus = PublishSubject.create<Intent>().toSerialized()

    fun postAction(action: String) {
        mBus.onNext(Intent(action))
    }

    /**
     * Every posted Intent reaches block on the main thread until the returned task is disposed.
     */
    fun toObservableIntent(block: (Intent) -> Unit): Disposable {
        return mBus.observeOn(AndroidSchedulers.mainThread()).subscribe { block(it) }
    }
}
