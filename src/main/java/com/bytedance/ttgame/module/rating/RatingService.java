/*
 * Registers one app market with the rating library. It builds a MarketInfo from the SDK config's
 * feedback URL, serialises it to JSON with Gson, and hands the resulting JSONObject to
 * RatingManager.
 */
package com.bytedance.ttgame.module.rating;

import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.google.gson.Gson;

import app.optional.rating.MarketInfo;
import app.optional.rating.RatingManager;

import org.json.JSONException;
import org.json.JSONObject;

public class RatingService extends BaseRatingService {

    /**
     * Configures the Google Play market ("com.android.vending") with the feedback URL.
     */
    @Override
    public void initMarket() {
        MarketInfo marketInfo = new MarketInfo("com.android.vending", SdkCoreData.getInstance().getConfig().feedbackUrl, 1);
        try {
            // Gson produces a string that org.json parses again; on a JSONException the error is
            // only printed and no market config is set.
            JSONObject jsonObject = new JSONObject(new Gson().toJson(marketInfo));
            RatingManager.getInstance().setMarketConfig(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
