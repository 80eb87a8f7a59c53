/*
 * Runs when the resend countdown ends. It restores the button label and makes sending a code
 * possible again.
 */
package com.solriza.eartheye.presenter

import io.reactivex.functions.Action

class SendCodeCompleteAction(private val subscriber: SendCodeSubscriber) : Action {
    override fun run() {
        subscriber.presenter.mvpView.sendSuccess("发送验证码")
        subscriber.presenter.mvpView.setSendCodeClickable(true)
    }
}
