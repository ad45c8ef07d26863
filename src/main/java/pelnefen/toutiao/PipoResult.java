/*
 * Holds the outcome of a payment or query call as a top-level code, a finer detail code and a
 * message, all set in the constructor and never changed, since there are no setters. The three
 * annotation types only group int constants. isSuccess compares the top-level code with zero,
 * which is the success value in each group.
 */
package pelnefen.toutiao;

/**
 * api请求结果class
 *
 */
public class PipoResult {

    private static final int RESULT_SUCCESS = 0;
    private int code;
    private int detailCode;
    private String message;

    /**
     * Constants declared in an annotation type are implicitly public static final, so these groups
     * work as named code tables rather than annotations to apply.
     */
    public @interface QueryResultCodes {
        int QUERY_RESULT_SUCCESS = 0;
        int QUERY_RESULT_GOOGLE_ERROR = 301;
    }

    public @interface PayResultCodes {
        int PAY_RESULT_SUCCESS = 0; // 成功
        int PAY_RESULT_PARAMS_ERROR = 201;
        int PAY_RESULT_CREATE_ORDER_ERROR = 202;
        int PAY_RESULT_GOOGLE_ERROR = 203;
        int PAY_RESULT_QUERY_ORDER_ERROR = 204;
        int PAY_RESULT_UPLOAD_TOKEN_ERROR = 205;
        int PAY_RESULT_USER_CANCEL = 206;
        int PAY_RESULT_CONSUME_PRODUCT_ERROR = 207; // 消耗商品发生错误
        int PAY_RESULT_UNFINISH_PAY_ERROR = 208;
    }

    public @interface DetailResultCodes {
        int DETAIL_RESULT_SUCCESS = 0;
        int DETAIL_REQUEST_UNKNOWN = 2011;
        int DETAIL_BIZ_CONTENT_UNKNOWN = 2012;
        int DETAIL_SERVER_RESPONSE_ERROR = 2021;
        int DETAIL_TOKEN_UNKNOWN = 2051;
        int DETAIL_TRY_TIMES_OUT = 2041;
        int DETAIL_PRODUCTID_UNKNOWN = 2031;
    }


    // 使用code和message进行初始化
    public PipoResult(int code, int detailCode, String message) {
        this.code = code;
        this.detailCode = detailCode;
        this.message = message;
    }

    // 获取具体错误类型
    public int getDetailCode() {
        return detailCode;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Only the top-level code is checked, so code 0 counts as success whatever the detail code is.
     */
    public boolean isSuccess() {
        return code == PayResultCodes.PAY_RESULT_SUCCESS;
    }

    @Override
    public String toString() {
        return "PipoResult{" +
                "code=" + code +
                ", message='" + message + '\'' +
                '}';
    }

}
