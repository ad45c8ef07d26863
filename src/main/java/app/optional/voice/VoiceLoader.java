/*
 * Common contract for voice sources: fetch by id, report local caching.
 */
package app.optional.voice;

public interface VoiceLoader<T> {

    T getVoice(String voiceId);

    boolean isCached(String voiceId);

}
