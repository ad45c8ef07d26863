/*
 * Converts the SDK's payment records (Goods and AccumulAtion) into the GM model classes, producing
 * one output element per input element in the same order. Every field is passed positionally to
 * the model constructor, so the argument order here must match the constructor's parameter order.
 * Nested activity and detail lists are converted the same way, and a null nested list stays null
 * rather than becoming empty.
 */
package com.bytedance.ttgame.unity.data.model

import com.bytedance.ttgame.rocketapi.pay.AccumulAtion
import com.bytedance.ttgame.rocketapi.pay.Goods

/**
 * An empty goods list gives an empty result.
 */
fun transformGoods(goods: List<Goods>): List<GMProductModel> {
    return goods.map {
        GMProductModel(
            it.aid,
            it.productId,
            it.productName,
            it.price,
            it.priceDesc,
            it.currencyType,
            it.status,
            it.createTime,
            it.updateTime,
            it.goodsType,
            it.extra,
            it.activityProducts?.map { activity ->
                GMProductActivity(
                    activity.activityId,
                    activity.activityType,
                    activity.gift,
                    activity.startTime,
                    activity.endTime,
                    activity.version,
                    activity.active == 1,
                    activity.coinNumber,
                    activity.itemId,
                    activity.itemNumber,
                    activity.desc
                )
            }
        )
    }
}

/**
 * Because arguments bind by position, the source activityId ends up in accId and gift ends up in
 * giftType.
 */
fun transformAccumulAtion(accumulAtions: List<AccumulAtion>): List<GMProductAccumulation> {
    return accumulAtions.map {
        GMProductAccumulation(
            it.activityId,
            it.currentSum,
            it.startTime,
            it.endTime,
            it.version,
            it.gift,
            it.details?.map { detail ->
                GMProductAccumulationDetail(
                    detail.itemId,
                    detail.coinNumber,
                    detail.itemNumber,
                    detail.levelConfig
                )
            }
        )
    }
}
