/*
 * Gson maps the code, message and data keys onto code, msg and rocketGoods. Nothing here has
 * setters, and only the constructor sets the fields in code. GoodsData holds the goods and
 * accumulations lists, and each of those may be null.
 */
package com.bytedance.ttgame.rocketapi.pay;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The game server's goods answer: {code, message, data: {goods, accumulations}}. */
public class RocketGoods {
    /**
     * Boxed as Integer so that it can be null, which isSuccess checks before comparing.
     */
    @SerializedName("code")
    private Integer code;
    @SerializedName("message")
    private String msg;
    @SerializedName("data")
    private GoodsData rocketGoods;

    public RocketGoods(int code, String msg, GoodsData rocketGoods) {
        this.code = code;
        this.msg = msg;
        this.rocketGoods = rocketGoods;
    }

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Code 0 gives true; a null code, or 1, gives false, so a body without a code counts as a
     * failure.
     */
    public boolean isSuccess() {
        return code != null && code == 0;
    }

    public GoodsData getRocketGoods() {
        return rocketGoods;
    }

    /** The goods on sale and the accumulated-spend activities. */
    public static class GoodsData {
        @SerializedName("goods")
        private List<Goods> goods;
        @SerializedName("accumulations")
        private List<AccumulAtion> accumulAtions;

        /**
         * May return null, not an empty list, when the data has no goods key.
         */
        public List<Goods> getGoods() {
            return goods;
        }

        public List<AccumulAtion> getAccumulAtions() {
            return accumulAtions;
        }
    }
}
