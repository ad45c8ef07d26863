package app.main;

import com.ss.android.common.applog.NetUtil;

import java.util.Map;

/** The network's common parameters, put into a request's own. */
public class CommonParamUtils {
    /**
     * Fills params in place; purify is passed on without being read here.
     */
    public static void putCommonParams(Map<String, String> params, boolean purify) {
        NetUtil.putCommonParams(params, purify);
    }
}
