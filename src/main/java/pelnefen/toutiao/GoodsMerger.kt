/*
 * Fills in local price fields on server-supplied goods by asking the pay service for product
 * details, and runs a callback once both lookups finish. mergeGoods splits the goods into
 * subscription and regular groups, starts at most one query per group, and marks a group done on
 * success, on failure, or right away when it has no IDs. applyProductDetails changes the goods
 * objects inside rocketGoods in place. The callback therefore sees the merged prices through the
 * same rocketGoods instance the caller passed in.
 */
package pelnefen.toutiao

import com.bytedance.ttgame.module.pay.api.IPayService

/**
 * 商品数据合并器
 * 用于将服务器返回的商品信息与平台SDK获取的价格信息进行合并
 */
object GoodsMerger {

    // 商品类型定义
    const val SUBSCRIPTION_PRODUCT = 3

    /**
     * 合并商品和订阅数据
     * 将RocketGoods中的商品信息与平台SDK获取的价格信息合并
     *
     * @param rocketGoods 包含服务器商品信息的RocketGoods对象
     * @param callback 两次查询都完成后触发的回调
     */
    @JvmStatic
    fun mergeGoods(rocketGoods: com.bytedance.ttgame.rocketapi.pay.RocketGoods, callback: () -> Unit) {

        // The completion flags are kept per call, so overlapping merges do not share them, and
        // each merge's callback fires once, after both of its own queries have reported.
        var productsMerged = false
        var subscriptionsMerged = false
        // The callback fires only when both flags are true, so calls made while one side is still
        // pending do nothing; if both groups are empty it runs before mergeGoods returns.
        fun notifyIfBothMerged(callback: () -> Unit) {
            if (productsMerged && subscriptionsMerged) {
                callback.invoke()
            }
        }

        // 获取商品列表并按类型分组
        val goodsList = rocketGoods.rocketGoods?.goods ?: emptyList()
        // The map's true key holds goods of type 3 and its false key holds the rest; goods with a
        // null or empty productId stay in the list but are never queried.
        val groupedGoods = goodsList.groupBy { it.goodsType == SUBSCRIPTION_PRODUCT }

        // 提取普通商品ID列表
        val regularIds = groupedGoods[false]?.mapNotNull { it.productId }?.filter { it.isNotEmpty() } ?: emptyList()

        // 提取订阅商品ID列表
        val subscriptionIds =
            groupedGoods[true]?.mapNotNull { it.productId }?.filter { it.isNotEmpty() } ?: emptyList()

        val iPayService = com.bytedance.ttgame.core.SdkEngine.getInstance().getComponent(IPayService::class.java)

        // 检查是否有商品需要查询
        if (regularIds.isNotEmpty()) {
            // 查询商品详情
            iPayService.queryProductDetails(regularIds, object : com.bytedance.ttgame.framework.module.callback.ICallback<com.bytedance.ttgame.module.pay.api.ProductList?> {
                override fun onSuccess(product: com.bytedance.ttgame.module.pay.api.ProductList?) {
                    // The flag is set before merging, so a success counts as done even when the
                    // returned list is null or matches nothing.
                    productsMerged = true
                    // 合并商品价格信息
                    applyProductDetails(rocketGoods, product)
                    // 检查是否两次查询都完成
                    notifyIfBothMerged(callback)
                }

                // A failure still marks this side done, so the callback still runs and affected
                // goods keep their server values.
                override fun onFailed(product: com.bytedance.ttgame.module.pay.api.ProductList?) {
                    // 处理商品详情获取失败的情况
                    productsMerged = true
                    notifyIfBothMerged(callback)
                }
            })
        } else {
            // 没有普通商品，直接标记为完成
            productsMerged = true
            notifyIfBothMerged(callback)
        }

        // 检查是否有订阅商品需要查询
        if (subscriptionIds.isNotEmpty()) {
            // 查询订阅详情
            iPayService.querySubscriptionDetails(subscriptionIds, object : com.bytedance.ttgame.framework.module.callback.ICallback<com.bytedance.ttgame.module.pay.api.ProductList?> {
                override fun onSuccess(product: com.bytedance.ttgame.module.pay.api.ProductList?) {
                    subscriptionsMerged = true
                    // 合并订阅价格信息
                    applyProductDetails(rocketGoods, product)
                    // 检查是否两次查询都完成
                    notifyIfBothMerged(callback)
                }

                override fun onFailed(product: com.bytedance.ttgame.module.pay.api.ProductList?) {
                    // 处理订阅详情获取失败的情况
                    subscriptionsMerged = true
                    notifyIfBothMerged(callback)
                }
            })
        } else {
            // 没有订阅商品，直接标记为完成
            subscriptionsMerged = true
            // Both groups empty means both flags are true here, and the callback runs at once.
            notifyIfBothMerged(callback)
        }
    }

    /**
     * 应用商品详情
     * 将平台SDK返回的价格信息合并到商品对象中
     *
     * @param goodsResult RocketGoods结果对象
     * @param productList 平台SDK返回的商品列表
     * @return 合并后的RocketGoods对象
     */
    private fun applyProductDetails(
        goodsResult: com.bytedance.ttgame.rocketapi.pay.RocketGoods,
        productList: com.bytedance.ttgame.module.pay.api.ProductList?
    ) : com.bytedance.ttgame.rocketapi.pay.RocketGoods {

        // 遍历所有商品
        goodsResult.rocketGoods?.goods?.forEach { goods ->
            // 查找对应的商品详情
            val productDetail = productList?.productInfoList?.find {
                // Every goods entry is checked against each result list, so a subscription result
                // can also update a regular entry with the same productId; find keeps the first
                // match.
                it.productId == goods.productId
            }
            productDetail?.let {
                goods.currencyType = productDetail.currency
                // For example, a priceAmountMicros of 6000000 gives a price of 600.
                goods.price = productDetail.priceAmountMicros / 10000
                goods.priceDesc = productDetail.price
            }
        }
        // Both callers ignore this result; the changes are already made on goodsResult itself.
        return goodsResult
    }
}
