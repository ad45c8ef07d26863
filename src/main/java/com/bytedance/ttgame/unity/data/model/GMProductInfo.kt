/*
 * Immutable holder for a product's identifier, display price, currency and whole-number price
 * amount.
 */
package com.bytedance.ttgame.unity.data.model

data class GMProductInfo(
    val productId: String?,
    val price: String?,
    val currency: String?,
    val priceAmount: Long,
)
