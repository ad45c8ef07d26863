/*
 * Joins name/value pairs into a URL-encoded query string, encoding each name and value with
 * URLEncoder.
 */
package app.optional.rn;

import android.util.Pair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * Builds a URL-encoded query string from name/value pairs.
 */
public class QueryStringEncoder {
    private static final String PARAM_SEPARATOR = "&";
    private static final String KEY_VALUE_SEPARATOR = "=";
    private static final String DEFAULT_CHARSET = "ISO-8859-1";

    /**
     * Pairs keep list order and are joined by '&'; a null value gives "name=", an empty list gives
     * "". Example: (a b, 1) and (c, null) give "a+b=1&c=".
     */
    public static String buildQuery(List<Pair<String, String>> params, String encoding) {
        StringBuilder builder = new StringBuilder();
        for (Pair<String, String> param : params) {
            String encodedName = encode(param.first, encoding);
            String value = param.second;
            String encodedValue = value != null ? encode(value, encoding) : "";
            if (builder.length() > 0) {
                builder.append("&");
            }

            builder.append(encodedName)
                    .append(KEY_VALUE_SEPARATOR)
                    .append(encodedValue);
        }

        return builder.toString();
    }

    /**
     * A null charset falls back to ISO-8859-1; an unsupported charset name surfaces as an
     * unchecked IllegalArgumentException.
     */
    private static String encode(String s, String charset) {
        try {
            return URLEncoder.encode(s, charset == null ? DEFAULT_CHARSET : charset);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
