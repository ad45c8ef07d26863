/*
 * Implements the tracking listener by handing every event to the shared sink from
 * EventLoggerFactory, which builds that sink on first use.
 */
package pelnefen.toutiao;

import org.json.JSONObject;

class EventForwarder implements TrackEventListener {
    private final String appId;
    private final String channel;

    EventForwarder(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    @Override
    public void onEvent(String eventName, JSONObject jsonObject) {
        EventLoggerFactory.getInstance().onEvent(eventName, jsonObject);
    }
}
