/*
 * Callbacks reporting React Native page creation, window creation by component name, or failure.
 */
package com.bytedance.ttgame.module.rn.api;

public interface IRNPageListener {
  public void onPageCreated();
  public void onWindowCreated(String componentName);
  public void onFailed();
}
