/*
 * Builds a reusable FlowableTransformer that runs upstream work on RxJava's io scheduler and
 * delivers items on the Android main thread; callers apply it with compose.
 */
package com.solriza.eartheye.tool

import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class IoMainTransformer {
    companion object {
        fun <T> transformerFlowable(): FlowableTransformer<T, T> {
            return FlowableTransformer { t: Flowable<T> ->
                t.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            }
        }
    }
}
