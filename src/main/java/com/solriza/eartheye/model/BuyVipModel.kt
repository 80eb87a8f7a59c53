package com.solriza.eartheye.model

import com.solriza.eartheye.contract.BuyVipContract
import com.solriza.eartheye.mvp.model.BaseModel

/**
 * 购买VIP
 */
class BuyVipModel:BaseModel(),BuyVipContract.IModel{
}
