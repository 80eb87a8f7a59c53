package com.solriza.eartheye.model

import com.solriza.eartheye.contract.ModifyDataContract
import com.solriza.eartheye.mvp.model.BaseModel

/**
 * 修改资料
 */
class ModifyDataModel : BaseModel(), ModifyDataContract.IModel {
}
