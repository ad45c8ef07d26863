/*
 * Passes an event name and JSON parameters to AppEnvironment.onEventV3.
 */
package app.main;

import org.json.JSONObject;

public class EventReporter2
{
    public static void onEventV3(String paramString, JSONObject paramJSONObject)
    {
        AppEnvironment.getInstance().onEventV3(paramString, paramJSONObject);
    }
}
