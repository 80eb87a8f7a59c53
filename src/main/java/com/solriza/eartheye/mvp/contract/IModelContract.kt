/*
 * Lifecycle pair every model implements. BaseModel gives both empty bodies.
 */
package com.solriza.eartheye.mvp.contract

/**
 * Model 接口契约类
 */
interface IModelContract {
    fun onCreate()

    fun onDestroy()
}
