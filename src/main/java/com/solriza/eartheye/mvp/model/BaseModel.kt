/*
 * Gives every model empty onCreate and onDestroy hooks to override as needed.
 */
package com.solriza.eartheye.mvp.model

import com.solriza.eartheye.mvp.contract.IModelContract

/**
 * Model 基类
 */
abstract class BaseModel : IBaseModel, IModelContract {
    override fun onCreate() {
    }

    override fun onDestroy() {
    }
}
