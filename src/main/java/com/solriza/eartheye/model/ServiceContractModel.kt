package com.solriza.eartheye.model

import com.solriza.eartheye.contract.ServiceContractContract
import com.solriza.eartheye.mvp.model.BaseModel

/**
 * 服务协议
 */
class ServiceContractModel:BaseModel(),ServiceContractContract.IModel
