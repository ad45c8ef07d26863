/*
 * Immutable record of one product's catalog fields. Every field is nullable, including the price,
 * status, timestamps and the list of attached activities.
 */
package com.bytedance.ttgame.unity.data.model

data class GMProductModel(
    val appid: String?,
    val productId: String?,
    val productName: String?,
    val price: Long?,
    val priceDesc: String?,
    val currencyType: String?,
    val status: Int?,
    val createTime: Long?,
    val updateTime: Long?,
    val goodsType: Int?,
    val extra: String?,
    val activities: List<GMProductActivity>?
)
