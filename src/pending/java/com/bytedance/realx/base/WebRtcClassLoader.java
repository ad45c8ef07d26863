package com.bytedance.realx.base;

// Gives native code access to the class loader that loaded this class.
class WebRtcClassLoader {
  /**
   * Called from native code, which needs this loader to find app classes.
   */
  @CalledByNative
  static Object getClassLoader() {
    Object loader = WebRtcClassLoader.class.getClassLoader();
    return loader;
  }
}
