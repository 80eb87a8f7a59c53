package com.solriza.eartheye.model

import com.solriza.eartheye.contract.MainActivityContract
import com.solriza.eartheye.mvp.model.BaseModel

/**
 * 主活动模型
 */
class MainActivityModel : BaseModel(), MainActivityContract.IModel {
}
