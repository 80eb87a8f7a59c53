package com.solriza.eartheye.model

import com.solriza.eartheye.contract.PullFlowContract
import com.solriza.eartheye.mvp.model.BaseModel

/**
 * 拉流Model
 */
class PullFlowModel : BaseModel(), PullFlowContract.IModel {
}
