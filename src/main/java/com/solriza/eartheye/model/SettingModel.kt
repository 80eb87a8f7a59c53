package com.solriza.eartheye.model

import com.solriza.eartheye.contract.SettingContract
import com.solriza.eartheye.mvp.model.BaseModel

/**
 * 设置模型
 */
class SettingModel : BaseModel(), SettingContract.IModel {
}
