package com.solriza.eartheye.model

import com.solriza.eartheye.contract.CreateRoomContract
import com.solriza.eartheye.mvp.model.BaseModel

/**
 * 创建房间
 */
class CreateRoomModel : BaseModel(), CreateRoomContract.IModel {
}
