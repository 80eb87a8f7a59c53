package com.solriza.eartheye.model

import com.solriza.eartheye.contract.PrivacyPolicyContract
import com.solriza.eartheye.mvp.model.BaseModel

/**
 * 隐私政策
 */
class PrivacyPolicyModel:BaseModel(),PrivacyPolicyContract.IModel
