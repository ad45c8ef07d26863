package pelnefen.toutiao;

/** The steps of the three flows: a pay, an extra (unfinished) purchase, a pre-registration reward. */
public enum PayStateType {
    /**
     * CreateOrder to Consume make up one pay.
     */
    CreateOrder, PerformPay, UploadToken, QueryOrder, Consume,
    /**
     * Extra steps rerun an order query left open in QueryOrderParams.
     */
    ExtraUploadToken, ExtraQueryOrder,
    PreregisterCreateOrder, PreregisterUploadToken, PreregisterQueryOrder, PreregisterConsume
}
