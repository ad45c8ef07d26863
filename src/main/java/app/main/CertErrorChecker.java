/*
 * Reports whether a network error message is a certificate date error. It requires both the
 * ERR_CERT_DATE_INVALID text and internal code -201, and a null or empty message gives false.
 */
package app.main;

import android.text.TextUtils;

import timber.log.Timber;

public class CertErrorChecker {
    public static boolean isCertDateInvalid(String errorMsg) {
        Timber.tag("gsdk_network").e("errorMsg:" + errorMsg);
        if (TextUtils.isEmpty(errorMsg) || !errorMsg.contains("net::ERR_CERT_DATE_INVALID") || !errorMsg.contains("InternalErrorCode=-201")) {
            return false;
        }
        Timber.tag("ttnet_cert").e("err_cert_date_invalid");
        return true;
    }
}
