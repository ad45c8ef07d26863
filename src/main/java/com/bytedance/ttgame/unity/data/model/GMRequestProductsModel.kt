/*
 * Pairs a non-null product list with a non-null list of accumulations.
 */
package com.bytedance.ttgame.unity.data.model

data class GMRequestProductsModel(
    val products: List<GMProductModel>,
    val accumulations: List<GMProductAccumulation>
)
