package app.toutiao;

import com.bytedance.ttgame.sdk.module.account.pojo.BaseResponse;
import com.bytedance.ttgame.sdk.module.account.pojo.SuccessionCodeData;

/** The account server's answer to the succession code paths (create, query, change): the code and its id in data. */
public class CodeResponse extends BaseResponse {
    public SuccessionCodeData data;

    /** The codes that ask for the verify (captcha) dialog first: -30001 and -30002. */
    public boolean isSharkProcessingError() {
        return code == -30001 || code == -30002;
    }
}
