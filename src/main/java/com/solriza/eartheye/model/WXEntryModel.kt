package com.solriza.eartheye.model

import com.solriza.eartheye.contract.WXEntryContract
import com.solriza.eartheye.mvp.model.BaseModel

/**
 * 回调模型
 */
class WXEntryModel : BaseModel(), WXEntryContract.IModel {
}
