package com.bytedance.ttgame.module.bridge.base.type

/** The Share module's bridge module, registered for all pages when the share module is in the build; the tree gives it no methods. */
class ShareBridgeModule
