/*
 * Subtype of WsAppCallback that WsAppRegistrar accepts for registration.
 */
package app.main;

public interface WsAppListener extends WsAppCallback {
}
