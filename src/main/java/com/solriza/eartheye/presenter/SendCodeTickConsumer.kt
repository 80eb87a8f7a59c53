/*
 * On each countdown tick, shows the seconds left and keeps the send-code button disabled.
 */
package com.solriza.eartheye.presenter

import io.reactivex.functions.Consumer

class SendCodeTickConsumer(private val subscriber: SendCodeSubscriber) : Consumer<Long> {
    override fun accept(aLong: Long?) {
        // The value shown is 60 minus the tick, so tick 15 shows 45.
        subscriber.presenter.mvpView.sendSuccess((60-aLong!!).toString())
        subscriber.presenter.mvpView.setSendCodeClickable(false)
    }
}
