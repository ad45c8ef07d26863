package com.bytedance.ttgame.module.share.api.entity;

/** The stages of a download made for a share. */
public enum TTShareDownloadStatus {
    START, SUCCESS, FAILED, CANCELED
}
