/*
 * Forwards analytics events from the bridge to IAdjustService. A generic event's JSON parameters
 * are copied into a Bundle, with the "value" key stored as a float and every other key stored as a
 * string. Payment events pass an amount and currency straight through. Both calls are synchronous,
 * and neither returns a result.
 */
package com.bytedance.ttgame.unity.optional;

import android.os.Bundle;

import com.bytedance.ttgame.module.adjust.api.IAdjustService;
import com.bytedance.ttgame.unity.module.BaseModule;
import com.bytedance.ttgame.unity.plugin.ComponentsHelper;
import com.bytedance.ttgame.unity.plugin.GameApplication;
import com.bytedance.ttgame.unity.plugin.SdkLog;
import com.bytedance.unbridge.annotation.UNBridgeMethod;
import com.bytedance.unbridge.annotation.UNBridgeParam;

import java.util.Iterator;

import org.json.JSONObject;

public class AdjustModule implements BaseModule {
  private static final String TAG = "AdjustModule";

  private static final String SEND_ANALYTICS_EVENT = "sendAnalyticsEvent";
  private static final String SEND_PAY_ANALYTICS_EVENT = "sendPayAnalyticsEvent";

  private GameApplication app;

  public AdjustModule(GameApplication app) {
    this.app = app;
  }

  @UNBridgeMethod(callName = SEND_ANALYTICS_EVENT, sync = true)
  public void sendAnalyticsEvent(@UNBridgeParam("event") String event, @UNBridgeParam("params") JSONObject params) {
    SdkLog.v(TAG, "event = " + event + " & params =" + params.toString());
    Bundle bundle = new Bundle();
    try {
      Iterator<String> keys = params.keys();
      while (keys.hasNext()) {
        String key = keys.next();

        // For {"value":"9.99","level":3}, "value" goes in as the float 9.99 while "level" goes in
        // as the string "3", since getString turns non-string values into their text.
        if (key.equals("value")) {
          float value = (float)params.getDouble(key);
          bundle.putFloat(key, value);
          continue;
        }

        String value = params.getString(key);
        bundle.putString(key, value);
      }

      SdkLog.v(TAG, "bundle = " + bundle.toString());
      IAdjustService adjust = ComponentsHelper.getComponent(IAdjustService.class);
      adjust.sendAnalyticsEvent(app, event, bundle);
    } catch (Exception e) {
      SdkLog.w(TAG, e.toString());
    }
  }

  @UNBridgeMethod(callName = SEND_PAY_ANALYTICS_EVENT, sync = true)
  public void sendPayAnalyticsEvent(@UNBridgeParam("event") String event, @UNBridgeParam("value") double value, @UNBridgeParam("currency") String currency) {
    SdkLog.v(TAG, "event = " + event + " & value =" + value + " & currency = " + currency);
    IAdjustService adjust = ComponentsHelper.getComponent(IAdjustService.class);
    // The double amount is narrowed to a float before sending, so it keeps only about seven
    // significant digits, and 19.99 is sent as the nearest float to it.
    adjust.sendPayAnalyticsEvent(app, event, (float)value, currency);
  }
}
