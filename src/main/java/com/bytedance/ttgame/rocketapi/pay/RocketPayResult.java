package com.bytedance.ttgame.rocketapi.pay;

/**
 * A pay's outcome for the game: success, or an error from the channel's pay layer (the pay
 * service's codes) or from the game server's order (its codes), with the order and product ids.
 */
public class RocketPayResult {
    private final int sdkCode;
    private final String sdkMessage;
    /**
     * The order and product ids are the only mutable fields, and they are set after creation.
     */
    private String gameOrderId;
    private String gameProductId;

    /**
     * The constructor is private, so results come only from the three factories below.
     */
    private RocketPayResult(int sdkCode, String sdkMessage) {
        this.sdkCode = sdkCode;
        this.sdkMessage = sdkMessage;
    }

    /**
     * Success is always code 0 with the message "success".
     */
    public static RocketPayResult newSuccessPayResult() {
        return new RocketPayResult(0, "success");
    }

    /**
     * The channel and game server factories build the same object, so only the code tells which
     * source it came from.
     */
    public static RocketPayResult newChannelErrorPayResult(int code, String message) {
        return new RocketPayResult(code, message);
    }

    public static RocketPayResult newRocketErrorPayResult(int code, String message) {
        return new RocketPayResult(code, message);
    }

    public int getSdkCode() {
        return sdkCode;
    }

    public String getSdkMessage() {
        return sdkMessage;
    }

    public String getGameOrderId() {
        return gameOrderId;
    }

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }

    public String getGameProductId() {
        return gameProductId;
    }

    public void setGameProductId(String gameProductId) {
        this.gameProductId = gameProductId;
    }

    @Override
    public String toString() {
        return "RocketPayResult{code=" + sdkCode + ", message='" + sdkMessage + "', orderId='" + gameOrderId
                + "', productId='" + gameProductId + "'}";
    }
}
