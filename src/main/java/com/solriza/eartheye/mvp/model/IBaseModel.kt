package com.solriza.eartheye.mvp.model

/**
 * Model 接口类
 */
interface IBaseModel {
}
