/*
 * Copies invite details from the launching Intent's extras into static PlayerSession fields, where
 * other code can read them. The host open id goes through AesCbcUtils.decrypt first, and the
 * invitation code goes through PlayerSession.setRegexp. The remaining extras are stored as given,
 * and a missing extra is passed on as null.
 */
package com.bytedance.ttgame.module.rn.smartrouter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;

import com.bytedance.ttgame.sdk.module.utils.AesCbcUtils;

import app.optional.rn.PlayerSession;

@Keep
public class InviteBindMgr implements InviteRouter.IInvite {

    @Override
    public void open(Context context, Intent intent) {
        PlayerSession.hostOpenId = AesCbcUtils.decrypt(intent.getStringExtra("host_gsdk_open_id"));
        PlayerSession.hostServerId = intent.getStringExtra("host_server_id");
        PlayerSession.hostRoleId = intent.getStringExtra("host_role_id");
        PlayerSession.activityId = intent.getStringExtra("activity_id");
        PlayerSession.pageId = intent.getStringExtra("page_id");
        PlayerSession.setRegexp(intent.getStringExtra("invitation_code"));
    }
}
