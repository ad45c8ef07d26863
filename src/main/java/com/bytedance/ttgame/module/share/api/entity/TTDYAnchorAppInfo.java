/*
 * A plain holder the game fills through setters and then attaches to a share: a business-type
 * number and a JSON of game extras, which stay 0 and null until set.
 */
package com.bytedance.ttgame.module.share.api.entity;

import org.json.JSONObject;

/** The game anchor attached to a Douyin video share. */
public class TTDYAnchorAppInfo {
    private int anchorBusinessType;
    private JSONObject gameExtra;

    public int getAnchorBusinessType() {
        return anchorBusinessType;
    }

    public void setAnchorBusinessType(int anchorBusinessType) {
        this.anchorBusinessType = anchorBusinessType;
    }

    public JSONObject getGameExtra() {
        return gameExtra;
    }

    public void setGameExtra(JSONObject gameExtra) {
        this.gameExtra = gameExtra;
    }
}
