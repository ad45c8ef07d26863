/*
 * Defines integer payment result codes: 0 for success, two negative codes named for login and
 * binding errors, and 101 through 107 named for processing, failure, timeout, cancellation and
 * trigger outcomes.
 */
package com.bytedance.ttgame.module.pay.api;

public final class CnPayResultConstants {
    public static final int SUCCESS = 0;
    public static final int ERROR_NOT_LOGIN = -101;
    public static final int ERROR_NOT_BIND = -102;
    public static final int PAY_RESULT_PROCESSING = 101;
    public static final int PAY_RESULT_FAILED = 102;
    public static final int PAY_RESULT_TIMEOUT = 103;
    public static final int PAY_RESULT_CANCELED = 104;
    public static final int PAY_CHECKOUT_COUNTER_TRIGGER_FAILED = 105;
    public static final int PAY_H5_TRIGGER_CALLBACK = 106;
    public static final int PAY_H5_TRIGGER_FAILED = 107;
}
