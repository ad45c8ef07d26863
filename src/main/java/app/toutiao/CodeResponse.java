package app.toutiao;

import com.bytedance.ttgame.sdk.module.account.pojo.BaseResponse;
import com.bytedance.ttgame.sdk.module.account.pojo.SuccessionCodeData;

/** The account server's answer to the succession code paths (create, query, change): the code and its id in data. */
public class CodeResponse extends BaseResponse {
    public SuccessionCodeData data;
}
