package platform.main;

/** Handed to an app that intercepts a panel item, for it to go on with the share later. */
public interface ItemInterceptCallback {
}
