/*
 * Declares one operation for looking up goods: the caller passes a context, query parameters and
 * optional extra fields, and gets the result through a callback.
 */
package app.main;

import android.content.Context;

import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.rocketapi.pay.QueryGoodsParams;
import com.bytedance.ttgame.rocketapi.pay.RocketGoods;

import java.util.HashMap;

public interface GoodsQuery {
    /**
     * 查询商品
     */
    void queryGoods(Context context, QueryGoodsParams params, HashMap<String, String> extraParams,ICallback<RocketGoods> callback);
}
