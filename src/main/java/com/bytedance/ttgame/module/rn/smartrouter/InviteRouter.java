/*
 * Route handler that creates the class named by the route target through reflection and, if that
 * class implements IInvite, hands it the route's Intent. The class needs a public no-argument
 * constructor. Any exception during lookup, construction or open is caught and dropped, so the
 * route then does nothing.
 */
package com.bytedance.ttgame.module.rn.smartrouter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;

import app.main.RouteHandler;

@Keep
public class InviteRouter extends RouteHandler {

    @Keep
    public interface IInvite {
        void open(Context context, Intent mCallWakeupIntent);
    }

    @Override
    public void openRoute(Context context) {
        String path = getTargetClassName();
        try {
            Object obj = Class.forName(path).newInstance();
            if (obj instanceof IInvite) {
                IInvite i = (IInvite) obj;
                i.open(context, getRouteRequest().getIntent());
            }
        } catch (Exception e) {
        }
    }
}
