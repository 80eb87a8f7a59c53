/*
 * Both handlers are empty, so subclasses override only the outcomes they need.
 */
package com.solriza.eartheye.mvp.model

/**
 * 请求回调
 */
abstract class CallBack<T> {
    open fun onNext(data: T) {

    }

    open fun onError(t: Throwable) {

    }
}
