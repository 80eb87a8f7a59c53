package com.solriza.eartheye

import android.app.Application

import com.facebook.drawee.backends.pipeline.Fresco
import com.solriza.eartheye.wxapi.WXApi

open class MyApplication : Application() {

    companion object {
        lateinit var app: MyApplication
    }

    override fun onCreate() {
        super.onCreate()
        app = this
        // SimpleDraweeView needs Fresco before any layout with one is inflated.
        Fresco.initialize(this)
        WXApi.register(this)
    }
}
