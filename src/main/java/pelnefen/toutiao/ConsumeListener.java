package pelnefen.toutiao;

/**
 * 内购消耗成功/失败的回调接口
 */
public interface ConsumeListener {

    /**
     * 消耗是否成功
     *
     * @param status 消耗是否成功
     * @param data 成功时的数据
     */
    void onConsumeFinished(QueryStatus status, AccountItem data);

}
