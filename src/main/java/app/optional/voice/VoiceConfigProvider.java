/*
 * Gives callers the current voice message config and tells them whether voice is active.
 */
package app.optional.voice;

import com.bytedance.ttgame.module.voice.api.VoiceMessageConfig;

public interface VoiceConfigProvider {
    /**
     * 返回当前配置信息
     */
    VoiceMessageConfig getConfig();

    /**
     * 返回当前是否是激活状态
     */
    boolean isActive();

}
