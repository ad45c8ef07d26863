/*
 * Converts payment-library product records into GMProductInfo values, one for each input and in
 * the same order.
 */
@file:JvmName("GMProductInfoKt")

package com.bytedance.ttgame.unity.data.model

import com.bytedance.ttgame.rocketapi.pay.RocketProductInfo

fun transform(rocketProductInfos: List<RocketProductInfo>): List<GMProductInfo> {
  return rocketProductInfos.map {
    // Integer division truncates, so 1,999,000 micros becomes 199, meaning 1.99 units; an empty
    // input list gives an empty result.
    GMProductInfo(
      productId = it.productId,
      price = it.price,
      currency = it.currency,
      // micros to hundredths of the currency unit
      priceAmount = it.priceAmountMicros / 10000
    )
  }
}
