/*
 * Compile-time constants for a release, non-debug build of the voice module: region label,
 * implementation package name, protocol number and version strings.
 */
package app.optional.voice;

public final class VoiceConstants2 {
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String REGION = "i18n";
    public static final String IMPL_PACKAGE = "com.bytedance.ttgame.module.voice.impl";

    public static final int PROTOCOL_VERSION = 1;

    public static final String VERSION_NAME = "2.8.5";

    public static final String SDK_VERSION = "2.8.5";
}
