package com.bytedance.ttgame.framework.module.spi;

/** A service that holds resources until the SDK lets it go. */
public interface IReleasable {
    /**
     * Called when the SDK lets the service go; release held resources here.
     */
    void onRelease();
}
