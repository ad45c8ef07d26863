/*
 * Encodes strings to UTF-8 bytes and keeps one process-wide support checker. initChecker takes
 * effect only on its first call, and a null argument still marks it initialized, leaving
 * DefaultChecker in place. DefaultChecker answers false, so checkSupport is false until another
 * checker is installed.
 */
package app.main;

import android.content.Context;

import java.io.UnsupportedEncodingException;

public final class TextCodec {
    /**
     * 默认的编码格式
     */
    public static final String CHARSET_NAME = "UTF-8";

    public static void initChecker(Checker checker) {
        if (initialized) {
            return;
        }
        if (null != checker) {
            TextCodec.checker = checker;
        }
        initialized = true;
    }

    static boolean checkSupport(Context context) {
        return checker.check(context);
    }

    /**
     * 对数据进行utf-8编码
     */
    public static byte[] toUtf8Bytes(String data) {
        byte[] bytes;
        try {
            // Null or empty input yields null rather than an empty array.
            bytes = (null == data || data.length() <= 0) ? null : data.getBytes(CHARSET_NAME);
        } catch (UnsupportedEncodingException e) {
            // Only reached for non-null input; falls back to the platform default charset.
            bytes = data.getBytes();
        }
        return bytes;
    }

    public interface Checker {
        public boolean check(Context context);
    }

    private static Checker checker = new DefaultChecker();
    private static boolean initialized;

    public static class DefaultChecker implements Checker {
        @Override
        public boolean check(Context context) {
            return false;
        }
    }
}
