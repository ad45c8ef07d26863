/*
 * Integer result codes for upgrades: 1000 means an upgrade is needed, and the 2000 range covers
 * the other outcomes.
 */
package com.bytedance.ttgame.module.upgrade.api.model;

public class UpgradeCode {
    public static final int UPGRADE_NEED = 1000;

    public static final int UPGRADE_NOT_NETWORK = 2001;
    public static final int UPGRADE_NOT_NEED = 2002;
    public static final int UPGRADE_REQUEST_FAILED = 2003;
}
