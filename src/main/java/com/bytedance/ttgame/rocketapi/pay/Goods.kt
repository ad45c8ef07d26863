/*
 * Gson models for the server's goods JSON. Each @SerializedName maps a snake_case key onto a
 * nullable property, so a key missing from the JSON leaves its property null. Goods nests a list
 * of ActivityProduct, and AccumulAtion nests a list of AccumulAtionDetail. RocketGoods.GoodsData
 * carries the Goods and AccumulAtion lists together.
 */
package com.bytedance.ttgame.rocketapi.pay

import com.google.gson.annotations.SerializedName

/** One good of the game server's list; price, priceDesc and currencyType take the store's when merged. */
class Goods {
    @SerializedName("aid") var aid: String? = null
    @SerializedName("product_id") var productId: String? = null
    @SerializedName("product_name") var productName: String? = null
    /**
     * price is a Long and priceDesc is free text. Setting one leaves the other unchanged, so a
     * merge that changes the price has to set both.
     */
    @SerializedName("price") var price: Long? = null
    @SerializedName("price_desc") var priceDesc: String? = null
    @SerializedName("currency_type") var currencyType: String? = null
    /**
     * An Int that stays null when the key is absent, rather than defaulting to 0.
     */
    @SerializedName("status") var status: Int? = null
    @SerializedName("create_time") var createTime: Long? = null
    @SerializedName("update_time") var updateTime: Long? = null
    @SerializedName("goods_type") var goodsType: Int? = null
    @SerializedName("extra") var extra: String? = null
    /**
     * Null, not an empty list, when the JSON has no activity_products key.
     */
    @SerializedName("activity_products") var activityProducts: List<ActivityProduct>? = null
}

/** An activity running on a good. */
class ActivityProduct {
    @SerializedName("activity_id") var activityId: Long? = null
    @SerializedName("activity_type") var activityType: String? = null
    @SerializedName("gift") var gift: String? = null
    @SerializedName("start_time") var startTime: Long? = null
    @SerializedName("end_time") var endTime: Long? = null
    @SerializedName("version") var version: Int? = null
    /**
     * Kept as the JSON's number rather than as a Boolean, so any value the server sends passes
     * through unchanged.
     */
    @SerializedName("active") var active: Int? = null
    @SerializedName("coin_number") var coinNumber: Long? = null
    @SerializedName("item_id") var itemId: String? = null
    @SerializedName("item_number") var itemNumber: Long? = null
    @SerializedName("desc") var desc: String? = null
}

/** An accumulated-spend activity and its levels. */
class AccumulAtion {
    @SerializedName("activity_id") var activityId: Long? = null
    @SerializedName("current_sum") var currentSum: Long? = null
    @SerializedName("start_time") var startTime: Long? = null
    @SerializedName("end_time") var endTime: Long? = null
    @SerializedName("version") var version: Int? = null
    @SerializedName("gift") var gift: String? = null
    /**
     * Null when the details key is absent; each entry is one level with its own item and coin
     * counts.
     */
    @SerializedName("details") var details: List<AccumulAtionDetail>? = null
}

/** One level of an accumulated-spend activity. */
class AccumulAtionDetail {
    @SerializedName("item_id") var itemId: String? = null
    @SerializedName("coin_number") var coinNumber: Long? = null
    @SerializedName("item_number") var itemNumber: Long? = null
    @SerializedName("level_config") var levelConfig: Long? = null
}
