package com.solriza.eartheye.model

import com.solriza.eartheye.contract.LivePullContract
import com.solriza.eartheye.mvp.model.BaseModel

/**
 * 直播拉流
 */
class LivePullModel : BaseModel(), LivePullContract.IModel {
}
