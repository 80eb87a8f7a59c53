/*
 * Base RxJava subscriber that ignores events after disposal and passes values to accept. When a
 * failure's cause is an ApiError, that error goes to error, and code 1000 also opens the login
 * screen. Any other failure becomes code -1 with a fixed network message. The message is shown as
 * a toast when needShowMsg allows it.
 */
package com.solriza.eartheye.api

import android.content.Intent

import com.solriza.eartheye.MyApplication
import com.solriza.eartheye.tool.ToastTool
import com.solriza.eartheye.view.act.LoginActivity

import io.reactivex.subscribers.DisposableSubscriber

abstract class SubscriberCompat<T : Any> : DisposableSubscriber<T>() {
    override fun onNext(t: T) {
        if (isDisposed) {
            return
        }
        accept(t)
    }

    override fun onError(t: Throwable?) {
        if (isDisposed) {
            return
        }
        var errMsg = ""
        (t?.cause as? ApiError)?.let {
            errMsg = it.errMsg
            error(it)
            when (it.errCode) {
                1000 -> {
                    toLogin()
                }
            }

        } ?: kotlin.run {
            errMsg = "网络连接错误"
            error(ApiError(-1, errMsg, t))
        }
        // An ApiError with an empty message shows no toast.
        if (errMsg.isNotEmpty() && needShowMsg()) {
            ToastTool.toast(errMsg)
        }
    }

    private fun toLogin() {
        val app = MyApplication.app
        val intent = Intent(app, LoginActivity::class.java)
        // CLEAR_TASK together with NEW_TASK discards the current activity stack. NEW_TASK is also
        // required because the activity is started from the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        app.startActivity(intent)
    }

    override fun onComplete() {

    }

    open fun needShowMsg(): Boolean {
        return true
    }

    abstract fun error(e: ApiError)

    abstract fun accept(data: T)

}
