package com.bytedance.ttgame.module.share.api.entity;

/** The stages of a permission request made for a share. */
public enum TTSharePermissionType {
    /**
     * Reordering these constants changes their ordinal() values.
     */
    SHOW, GRANTED, DENIED
}
