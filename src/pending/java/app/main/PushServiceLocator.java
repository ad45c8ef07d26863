/*
 * Defines two push service contracts, each extending PushService, and static getters that look
 * each one up in ServiceRegistry by its interface class. PushInitializer takes a Context to
 * initialize; PushEventService supplies app info, custom parameters, URLs and device data and
 * accepts reported events.
 */
package app.main;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;

import org.json.JSONObject;

public class PushServiceLocator {

    public interface PushInitializer extends PushService {
        void initialize(Context context);
    }

    public static PushInitializer getInitializer() {
        return ServiceRegistry.getService(PushInitializer.class);
    }

    public interface PushEventService extends PushService {
        AppInfoProvider2 getAppInfo();

        Map<String, String> getCustomParams();

        String getPushUrl();

        String getRomInfo();

        String getDeviceToken();

        void reportEvent(String eventName, Bundle bundle);

        /**
         * Takes category, tag, label, two long values and a JSON payload, while onEventV3 takes
         * only a name and JSON.
         */
        void onEvent(Context context, String category, String tag, String label, long value, long extValue, JSONObject jsonObject);

        void onEventV3(String s, JSONObject jsonObject);

        Class getServiceClass();

        boolean isLogEnabled();

        boolean isPushEnabled();
    }

    public static PushEventService getEventService() {
        return ServiceRegistry.getService(PushEventService.class);
    }
}
