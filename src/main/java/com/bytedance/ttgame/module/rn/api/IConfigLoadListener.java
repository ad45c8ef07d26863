/*
 * Callback for an asynchronous config load: success passes the config text, failure passes
 * nothing.
 */
package com.bytedance.ttgame.module.rn.api;

public interface IConfigLoadListener {
  public void onsuccess(String config);
  public void onfailed();
}
