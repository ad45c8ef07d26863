package com.bytedance.ttgame.module.share.api.entity;

/** The kinds of content a share carries. */
public enum TTShareContentType {
    /**
     * TTShareModel starts at ALL; the builder's setIsOnlyShare methods pick TEXT, IMAGE, H5 or
     * VIDEO.
     */
    ALL, TEXT, IMAGE, H5, VIDEO, FILE, MINI_APP, TEXT_IMAGE
}
