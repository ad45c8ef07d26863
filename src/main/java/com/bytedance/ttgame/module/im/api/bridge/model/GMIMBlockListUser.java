/*
 * Data holder for one block-list entry: a user ID and its createAt value.
 */
package com.bytedance.ttgame.module.im.api.bridge.model;

import android.support.annotation.Keep;

@Keep
public class GMIMBlockListUser {
    public long userID;
    public long createAt;

    public GMIMBlockListUser() {

    }
}
