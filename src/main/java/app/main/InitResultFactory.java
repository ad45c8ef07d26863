/*
 * Builds a success InitResult with code 0 that carries the given device id, which may be null.
 */
package app.main;

import com.bytedance.ttgame.rocketapi.callback.InitResult;

public class InitResultFactory {
    public static InitResult createInitResult(String deviceId) {
        InitResult result = new InitResult();
        result.code = 0;
        result.did = deviceId;
        return result;
    }
}
