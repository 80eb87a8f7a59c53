package com.solriza.eartheye.mvp.presenter

import android.content.Context
import android.support.v4.app.Fragment

/**
 * The context of the presenter's view: the activity itself, or the activity a fragment is in.
 */
val BaseMvpPresenter<*, *>.contextEx: Context
    get() = mvpView.let { it as? Context ?: (it as Fragment).requireContext() }
