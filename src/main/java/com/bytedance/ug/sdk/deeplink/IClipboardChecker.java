package com.bytedance.ug.sdk.deeplink;

import android.content.Context;

import java.util.List;

/** A checker of the clipboard's texts for one kind of link or code (ttcb, ttweb, ttfission). */
public interface IClipboardChecker {
    /** Handles the text when it is this checker's; true when it took it. */
    boolean check(Context context, String text);

    /** True when the text is this checker's, without handling it. */
    boolean isMatch(String text);

    /** True when the link or parameter belongs to this app. */
    boolean isSelf(String text);

    /** Checks the clipboard's texts, read at the given time (-1: not read here); true when one was taken. */
    boolean process(List<String> clipboardTexts, long fingerprintFetchStartTime);

    int getPriority();
}
