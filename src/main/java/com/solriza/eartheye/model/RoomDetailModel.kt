package com.solriza.eartheye.model

import com.solriza.eartheye.contract.RoomDetailContract
import com.solriza.eartheye.mvp.model.BaseModel

/**
 * 房间信息
 */
class RoomDetailModel : BaseModel(), RoomDetailContract.IModel {
}
