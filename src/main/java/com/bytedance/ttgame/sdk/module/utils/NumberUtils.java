package com.bytedance.ttgame.sdk.module.utils;

public class NumberUtils {

    /** The number the text holds, or the default when it holds none. */
    public static int getInteger(String text, int defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            // Spaces around the number are ignored, so " 42 " gives 42, while "4.2" or "" give the
            // default.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
