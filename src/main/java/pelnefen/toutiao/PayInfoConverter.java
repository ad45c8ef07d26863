/*
 * Turns a Base64-encoded JSON payment payload into an I18nPayInfo. Signature, timestamp, merchant
 * id and the raw biz_content string come from the outer object, and the goods type comes from the
 * RocketPayInfo argument. Order id, price and product id come from the JSON nested in biz_content
 * and, one level deeper, in goods_detail.
 */
package pelnefen.toutiao;

import android.util.Base64;

import com.bytedance.ttgame.module.pay.api.I18nPayInfo;
import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class PayInfoConverter {
    private static final String TAG = "{PayService}";

    public static I18nPayInfo transfrom(String data, RocketPayInfo info) {
        // A null payload, bad Base64 or invalid outer JSON each lead to a null result; the decode
        // failures are only logged.
        if (data == null) return null;

        JSONObject obj = null;
        try {
            String des = new String(Base64.decode(data, Base64.DEFAULT));
            obj = new JSONObject(des);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            Timber.tag(TAG).w("base64 decode string has error, error:" + ex.getMessage());
        } catch (JSONException ex) {
            Timber.tag(TAG).w("convet string to jsonObject has error, error:" + ex.getMessage());
        } catch (Exception ex) {
            Timber.tag(TAG).w("transform I18nPayInfo, error:" + ex.getMessage());
        }

        if (obj == null) {
            return null;
        }

        I18nPayInfo des = new I18nPayInfo();
        // Absent keys give an empty string or 0 rather than throwing.
        des.setSign(obj.optString("sign"))
           .setTimestamp(obj.optLong("timestamp"))
           .setMerchantId(obj.optString("merchant_id"))
           .setGoodType(info.getGoodType());

        String bizContent = obj.optString("biz_content");
        des.setBizContent(bizContent);

        // If biz_content or goods_detail is not valid JSON, filling stops there, but the partly
        // filled object is still returned with its earlier fields set.
        try {
            JSONObject bizContentJson = new JSONObject(bizContent);
            des.setOrderId(bizContentJson.optString("order_id"));
            // Amount in units converts to hundredths, rounded to the nearest. A missing amount
            // yields NaN, which rounds to 0.
            des.setPrice((int) Math.round(bizContentJson.optDouble("amount_value") * 100.0));
            String goodsDetail = bizContentJson.optString("goods_detail");
            des.setProductId(new JSONObject(goodsDetail).optString("product_id"));
        } catch (JSONException ex) {
            Timber.tag(TAG).w("parse bizContentJson, error:" + ex.getMessage());
        }

        return des;
    }
}
