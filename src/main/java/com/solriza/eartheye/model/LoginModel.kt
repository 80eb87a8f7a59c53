package com.solriza.eartheye.model

import com.solriza.eartheye.contract.LoginContract
import com.solriza.eartheye.mvp.model.BaseModel

/**
 * 登录
 */
class LoginModel : BaseModel(), LoginContract.IModel {
}
