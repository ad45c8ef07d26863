package com.bytedance.ttgame.module.secure.api;

import com.bytedance.ttgame.framework.module.spi.IService;

/** The security module: tells whether the game runs on an emulator. */
public interface ISecureService extends IService {
    void isEmulator(ISecureEmulatorCallback emulatorCallback);
}
