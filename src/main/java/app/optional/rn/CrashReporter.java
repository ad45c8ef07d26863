/*
 * Reports a caught exception to the crash service as a custom event whose message is a fixed
 * module tag, a CRLF, then the exception's toString; it does nothing when the service or the
 * exception is missing.
 */
package app.optional.rn;

import com.bytedance.ttgame.module.crash.api.ICrashService;
import com.bytedance.ttgame.rocketapi.Rocket;

import java.util.HashMap;

public class CrashReporter {

    public static void reportException(Exception exception, HashMap data){
        ICrashService crashService = Rocket.getInstance().getComponent(ICrashService.class);
        if (crashService != null && exception != null) {
            StringBuilder sb = new StringBuilder("");
            sb.append("com.bytedance.ttgame.module.rn").append(" \r\n").append(exception.toString());
            crashService.reportCrash("customer", "exception", sb.toString(), data, data);
        }
    }
}
