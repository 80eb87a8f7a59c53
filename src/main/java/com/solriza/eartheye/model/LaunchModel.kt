package com.solriza.eartheye.model

import com.solriza.eartheye.contract.LaunchContract
import com.solriza.eartheye.mvp.model.BaseModel

/**
 * 启动页
 */
class LaunchModel : BaseModel(), LaunchContract.IModel {
}
