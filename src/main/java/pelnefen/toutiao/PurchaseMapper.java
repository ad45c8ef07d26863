/*
 * Converts lists of PurchaseData into the platform's ProductDetails or SubscriptionDetails lists,
 * one output element per input element in the same order. Product conversion copies fields one by
 * one through toProduct, while subscription conversion hands each item's original JSON string to
 * the SubscriptionDetails constructor.
 */
package pelnefen.toutiao;

import java.util.ArrayList;
import java.util.List;

public class PurchaseMapper {

    /**
     * 将 "PurchaseData" 类型转为平台定义的类型 "ProductDetails"
     *
     * @param purchases 需要转换的 "PurchaseData" 类型的 list
     *
     * @return 返回转换后的 ProductDetails 列表，输入为空时返回空列表
     */
    public static List<ProductDetails> transform(List<PurchaseData> purchases) {
        if (purchases == null || purchases.isEmpty()) {
            return new ArrayList<>();
        }
        // Presized to the input size; a null input element becomes a null entry, so output indices
        // still line up with input indices.
        List<ProductDetails> thirds = new ArrayList<>(purchases.size());
        for (int i = 0, count = purchases.size(); i < count; i++) {
            thirds.add(toProduct(purchases.get(i)));
        }
        return thirds;
    }

    /**
     * 将 "PurchaseData" 类型转为平台定义的类型 "SubscriptionDetails"
     *
     * @param purchases 需要转换的 "PurchaseData" 类型的 list
     *
     * @return 返回转换后的 SubscriptionDetails 列表，输入为空时返回空列表
     */
    public static List<SubscriptionDetails> transformSubscription(List<PurchaseData> purchases) {
        if (purchases == null || purchases.isEmpty()) {
            return new ArrayList<>();
        }
        List<SubscriptionDetails> thirds = new ArrayList<>(purchases.size());
        for (int i = 0, count = purchases.size(); i < count; i++) {
            // Each element is rebuilt from its raw JSON rather than from individual getters, so
            // every field present in that JSON is available to SubscriptionDetails.
            thirds.add(new SubscriptionDetails(purchases.get(i).getOriginalJson()));
        }
        return thirds;
    }

    /**
     * Copies price, micros amounts, currency code, original price, title and description
     * unchanged, and stores the item's sku as the product id.
     */
    private static ProductDetails toProduct(PurchaseData purchase) {
        if (purchase == null) {
            return null;
        }
        ProductDetails product = new ProductDetails();
        product.setProductId(purchase.getSku())
            .setType(purchase.getType())
            .setPrice(purchase.getPrice())
            .setPriceAmountMicros(purchase.getPriceAmountMicros())
            .setPriceCurrencyCode(purchase.getPriceCurrencyCode())
            .setOriginalPrice(purchase.getOriginalPrice())
            .setOriginalPriceAmountMicros(purchase.getOriginalPriceAmountMicros())
            .setTitle(purchase.getTitle())
            .setDescription(purchase.getDescription());
        return product;
    }
}
