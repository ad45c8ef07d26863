/*
 * Interface with no methods; instances are what registerModule accepts for registration.
 */
package com.bytedance.unbridge;

public interface IBridgeModule {
}
