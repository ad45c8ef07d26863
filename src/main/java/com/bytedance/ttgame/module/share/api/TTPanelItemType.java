/*
 * Empty interface that declares no members, constants or behaviour.
 */
package com.bytedance.ttgame.module.share.api;

public interface TTPanelItemType {
}
