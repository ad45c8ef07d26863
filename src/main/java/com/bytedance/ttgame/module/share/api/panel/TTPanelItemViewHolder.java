package com.bytedance.ttgame.module.share.api.panel;

/** The view of one panel item, handed to a custom panel item. */
public class TTPanelItemViewHolder {
}
