/*
 * Positive-button action for the permission dialog: calls the presenter's goApplicationListSetting
 * with its context.
 */
package com.solriza.eartheye.presenter

import com.solriza.eartheye.mvp.presenter.contextEx

class PermissionDialogAction(private val consumer: PermissionResultConsumer) : Function0<Unit> {
    override fun invoke() {
        consumer.presenter.goApplicationListSetting(consumer.presenter.contextEx)
    }
}
