/*
 * An SDK IService that translates the voice clip with the given id and reports the result to a
 * listener.
 */
package com.bytedance.ttgame.module.vtranslate.api;

import com.bytedance.ttgame.framework.module.spi.IService;

public interface IVoiceTranslateService extends IService {
    void translate(String voiceId, IVoiceTranslateListener listener);
}
