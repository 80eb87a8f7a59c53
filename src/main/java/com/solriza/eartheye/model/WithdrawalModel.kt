package com.solriza.eartheye.model

import com.solriza.eartheye.contract.WithdrawalContract
import com.solriza.eartheye.mvp.model.BaseModel

/**
 * 提现
 */
class WithdrawalModel:BaseModel(),WithdrawalContract.IModel {
}
