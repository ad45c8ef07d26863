/*
 * Collects analytics events for the verification flow. Each event is tagged with app and device
 * fields plus shared extra parameters, then goes either to a host-supplied event client or to an
 * in-memory queue of JSON strings. Queued events leave in batches of up to 500 through
 * reportEventToJs, responseGetDataToJs or flushEvents. A batch the web view bridge cannot take is
 * written to a local store and can be replayed one row at a time. Touch samples are also kept in a
 * lock-guarded list that the page reads and empties through a bridge request. All state is static,
 * and verifyStart sets the zero point for every duration field.
 */
package pelnefen.toutiao;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventReport {
    private static final String KEY_TYPE = "type";
    private static final String KEY_DURATION = "duration";
    private static final String KEY_CODE = "code";
    private static final String KEY_RESULT = "result";
    private static final String KEY_NAME = "name";
    private static final String KEY_MSG = "msg";
    private static final String KEY_MODE = "mode";
    private static final String KEY_CHALLENGE_CODE = "challenge_code";
    private static final String KEY_ORIENTATION = "orientation";
    private static final String KEY_OS_VERSION = "os_version";
    private static final String KEY_PARAMS = "params";
    private static final String KEY_COMMON = "common";
    private static final String KEY_DATA = "data";


    public static final String SDK_INIT = "turing_verify_init_sdk";
    public static final String SDK_FETCH_CONFIG = "turing_verify_fetch_config";
    public static final String DIALOG_POP = "turing_verify_pop";
    public static final String DIALOG_OVERRIDE = "turing_verify_pop_override";
    public static final String DIALOG_BACKGROUND = "turing_verify_background";
    public static final String TOUCH_EVENT = "touch_event";
    public static final String JS_CALL_NATIVE = "turing_verify_bridge_2_sdk";
    public static final String NATIVE_CALL_JS = "turing_verify_bridge_2_fe";
    public static final String SYSTEM_TOO_LOW = "turing_verify_system_low";
    public static final String WEBVIEW_LOAD_SUCCESS = "turing_verify_webview_success";
    public static final String WEBVIEW_LOAD_FAIL = "turing_verify_webview_fail";
    // 用户完成验证
    public static final String VERIFY_RESULT = "turing_verify_result";
    // 用户在挑战页面上点关闭
    public static final String DIALOG_CLOSE_FB_CLOSE   = "turing_verify_close_fb_close";
    // 用户在挑战页面上点反馈
    public static final String DIALOG_CLOSE_FB_FEEDBACK= "turing_verify_close_fb_feedback";
    // 用户在挑战页面上点蒙层关闭按钮
    public static final String DIALOG_CLOSE_FB_MASK    = "turing_verify_close_fb_mask";
    // 用户点系统键关闭
    public static final String DIALOG_CLOSE_FB_SYSTEM  = "turing_verify_close_fb_system";
    public static final String SCREEN_ORIENTATION = "turing_verify_orientation";
    public static final String SCREEN_ORIENTATION_CHANGE = "turing_verify_orientation_change";
    // 出现错误
    public static final String COMMON_ERR = "turing_verify_err_msg";

    private static final String TAG = "EventReport";

    private static final String KEY_EVENT = "event";

    /**
     * Extra pairs merged into every event. updateCommonParams replaces the whole map with a fresh
     * copy instead of mutating it, so an addCommonParams loop over the previous map never sees it
     * change mid-iteration.
     */
    private static Map<String, String> commonParams = new HashMap<>();

    /**
     * Guards motionList, which holds touch samples waiting for the page's getTouch request.
     */
    private static ReentrantLock motionLock = new ReentrantLock();
    private static List<JSONObject> motionList = new LinkedList<>();
    /**
     * MAX_SIZE is a compile-time constant, so reading it here before its declaration still gives a
     * capacity of 500.
     */
    private static LinkedBlockingQueue<String> eventQueue = new LinkedBlockingQueue<>(EventReport.MAX_SIZE);;
    public static final int MAX_SIZE = 500;
    /**
     * Once the queue holds more than this many strings, each further enqueue posts a handler
     * message.
     */
    public static final int THREHOLD_SIZE = 100;


    /**
     * Stays 0 until verifyStart runs, so earlier duration fields would hold the full epoch time in
     * milliseconds.
     */
    private static long mStartTime;

    public static void verifyStart(){
        mStartTime = System.currentTimeMillis();
    }

    /**
     * Sends the sample as a touch_event and also keeps it for the page. If the thread is
     * interrupted while waiting for the lock, the sample is reported but not stored.
     */
    public static void statisticUserMotion(long timestamp, float force, float majorRadius,
                                           int phase, float x, float y){
        JSONObject object = new JSONObject();
        try {
            object.put("timestamp", timestamp);
            object.put("force", force);
            object.put("majorRadius", majorRadius);
            object.put("phase", phase);
            object.put("x", x);
            object.put("y", y);
        } catch (JSONException e) {
            LogUtils.printException(e);
            return ;
        }
        // onEvent mutates this same object, so the stored sample also carries the event name and
        // all common fields.
        onEvent(TOUCH_EVENT, object);
        try {
            motionLock.lockInterruptibly();
            motionList.add(object);
            motionLock.unlock();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * The lock is reentrant, so buildTouchResponse can call this while it already holds
     * motionLock; the hold count just rises and falls back.
     */
    public static void clearMotionList(){
        try {
            motionLock.lockInterruptibly();
            motionList.clear();
            motionLock.unlock();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * js调用native获取点击事件。
     * @return  返回成功或者失败
     */
    public static boolean responseGetTouchToJs(JsBridgeParser parser){
        String json = buildTouchResponse(parser);
        WebViewBridge bridge = SdkManager.getInstance().getWebViewBridge();
        // By this point the touch list is already emptied, so with no bridge the samples are gone
        // and false is returned.
        return bridge != null ? bridge.callJsCode(json) : false;
    }
    /**
     * Copies the list into an array and clears it under one lock hold, so samples added after the
     * copy wait for the next request instead of being lost between the two steps.
     */
    private static String buildTouchResponse(JsBridgeParser parser){
        // Passing false selects the NATIVE_CALL_JS event name in statisticJsBridgeCall.
        EventReport.statisticJsBridgeCall(false, "bytedcert.getTouch");
        String result = null;
        try {
            JSONObject object = new JSONObject();
            object.put("os_name", "android");
            motionLock.lockInterruptibly();
            JSONArray array = new JSONArray(motionList);
            EventReport.clearMotionList();
            motionLock.unlock();
            object.put("touch", array);
            result = JsBridgeParser.parseNativeResponse(1,
                    "callback", object, parser).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A null value deletes its key. For example, {a=1} updated with {a=null, b=2} becomes {b=2}. A
     * null map throws inside the try and leaves the old map in place.
     */
    public static void updateCommonParams(Map<String, String> params){
        try {
            Map<String, String> temp = new HashMap<>();
            temp.putAll(commonParams);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (value == null) {
                    temp.remove(key);
                } else {
                    temp.put(key, value);
                }
            }
            commonParams = temp;
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * @param event Event name
     * @param params extras
     */
    public static void onEvent(String event, JSONObject params){
        if(TextUtils.isEmpty(event)){
            return ;
        }
        try {
            params.put(KEY_EVENT, event);
        } catch (Exception e) {
            LogUtils.printException(e);
        }
        addCommonParams(params);
        EventClient eventClient = SdkManager.getInstance().getConfig().getEventClient();
        // On the native path the payload gets a marker field, and the name gets a prefix only when
        // missing. For example, touch_event is sent as turing_touch_event, while the event field
        // inside params keeps the unprefixed name set above.
        if (SwitchConfig.INSTANCE.getUseNativeReport() && eventClient != null) {
            try {
               params.put("params_for_special", "turing");
            } catch (Exception e) {
                LogUtils.printException(e);
            }
            if(!event.startsWith("turing_")){
                event = "turing_" + event;
            }
            eventClient.onEvent(event, params);
            if (LogUtils.isDebug()) {
                LogUtils.d("event", "native:" + event);
            }
        }else{
            // Without the native switch or a client, the whole payload is queued as one string for
            // the page to collect.
            enqueueEvent(params.toString());
            if(LogUtils.isDebug()){
                LogUtils.d("event","h5:" + event);
            }
        }
        if(LogUtils.isDebug()){
            LogUtils.d("event",params.toString());
        }
    }

    /**
     * Any put that throws ends the method, so the fields after it are not added.
     */
    private static void addCommonParams(JSONObject object) {
        try{
            AppConfig config = SdkManager.getInstance().getConfig();
            object.put("channel", config.getChannel());
            object.put("app_name", config.getAppName());
            object.put("app_version", config.getAppVersion());
            object.put("aid", config.getAppId());
            object.put("sdk_version", config.getSdkVersion());
            object.put("device_brand", config.getDeviceBrand());
            object.put("device_model", config.getDeviceModel());
            object.put("os_version", config.getOsVersion());
            object.put("os_name", config.getOsName());
            object.put("locale", config.getLocale());
            object.put("iid", config.getInstallId());
            object.put("user_id", config.getUserId());
            object.put("did", config.getDeviceId());
            object.put("time", System.currentTimeMillis());
            // Applied last, so a shared parameter such as channel overrides the same-named config
            // field.
            for (Map.Entry<String, String> entry : commonParams.entrySet()) {
                object.put(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            LogUtils.printException(e);
        }
    }

    public static void statisticDialogPop(int type){
        JSONObject object = new JSONObject();
        try {
            object.put(KEY_TYPE, type);
        } catch (JSONException e) {
            LogUtils.printException(e);
            return ;
        }
        onEvent(DIALOG_POP, object);
    }
    /**
     * Same payload as statisticDialogPop but under the DIALOG_OVERRIDE event name.
     */
    public static void statisticDialogConfilct(int type){
        JSONObject object = new JSONObject();
        try {
            object.put(KEY_TYPE, type);
        } catch (JSONException e) {
            LogUtils.printException(e);
            return ;
        }
        onEvent(DIALOG_OVERRIDE, object);
    }
    public static void statisticSdkInit(long duration){
        JSONObject object = new JSONObject();
        try {
            object.put(KEY_DURATION, duration);
        } catch (JSONException e) {
            LogUtils.printException(e);
            return ;
        }
        onEvent(SDK_INIT, object);
    }
    public static void statisticDialogBackground(long duration){
        JSONObject object = new JSONObject();
        try {
            object.put(KEY_DURATION, duration);
        } catch (JSONException e) {
            LogUtils.printException(e);
            return ;
        }
        onEvent(DIALOG_BACKGROUND, object);
    }
    public static void statisticFetchConfig(long duration, int result){
        JSONObject object = new JSONObject();
        try {
            object.put(KEY_DURATION, duration);
            object.put(KEY_RESULT, result);
        } catch (JSONException e) {
            LogUtils.printException(e);
            return ;
        }
        onEvent(SDK_FETCH_CONFIG, object);
    }
    /**
     * Maps the four close constants to 0 to 3. The reason string itself becomes the event name,
     * and a null reason throws from the switch.
     */
    public static void statisticFeedbackCloseByReason(String reason){
        int type = -1;
        switch (reason){
            case DIALOG_CLOSE_FB_SYSTEM:
                type = 3;
                break;
            case DIALOG_CLOSE_FB_MASK:
                type = 2;
                break;
            case DIALOG_CLOSE_FB_CLOSE:
                type = 0;
                break;
            case DIALOG_CLOSE_FB_FEEDBACK:
                type = 1;
                break;
            default:
                break;
        }
        // The type is never put in the payload; this check only drops reasons outside the four
        // known constants.
        if(type != 3 && type != 2 && type != 0 && type != 1){
            return ;
        }
        JSONObject object = new JSONObject();
        try {
            long duration = System.currentTimeMillis() - mStartTime;
            object.put(KEY_DURATION, duration);
        } catch (JSONException e) {
            LogUtils.printException(e);
            return ;
        }
        onEvent(reason, object);
    }

    public static void statisticSystemTooLow(int type, int osVersion){
        JSONObject object = new JSONObject();
        try {
            object.put(KEY_TYPE, type);
            object.put(KEY_OS_VERSION, osVersion);
        } catch (JSONException e) {
            LogUtils.printException(e);
            return ;
        }
        onEvent(SYSTEM_TOO_LOW,object);
    }
    public static void statisticLoadPageSuccess(int type){
        JSONObject object = new JSONObject();
        try {
            object.put(KEY_DURATION, System.currentTimeMillis() - mStartTime);
            object.put(KEY_TYPE, type);
        } catch (JSONException e) {
            LogUtils.printException(e);
            return ;
        }
        onEvent(WEBVIEW_LOAD_SUCCESS,object);
    }
    public static void statisticLoadPageFail(int type, int code, String msg){
        JSONObject object = new JSONObject();
        try {
            object.put(KEY_DURATION, System.currentTimeMillis() - mStartTime);
            object.put(KEY_TYPE, type);
            object.put(KEY_CODE, code);
            if(msg!=null){
                object.put(KEY_MSG, msg);
            }
        } catch (JSONException e) {
            LogUtils.printException(e);
            return ;
        }
        onEvent(WEBVIEW_LOAD_FAIL,object);
    }
    /**
     * The payload stores region under the mode key and mode under the result key, so readers of
     * the event must use that mapping.
     */
    public static void statisticVerifyResult(int mode,
                                             String region,int code){
        JSONObject object = new JSONObject();
        try {
            object.put(KEY_DURATION, System.currentTimeMillis() - mStartTime);
            object.put(KEY_MODE, region);
            object.put(KEY_CHALLENGE_CODE, code);
            object.put(KEY_RESULT, mode);
        } catch (JSONException e) {
            LogUtils.printException(e);
            return ;
        }
        onEvent(VERIFY_RESULT,object);
    }

    /**
     * True selects JS_CALL_NATIVE, false selects NATIVE_CALL_JS.
     */
    public static void statisticJsBridgeCall(boolean isNativeCall, String name){
        JSONObject object = new JSONObject();
        try {
            object.put(KEY_NAME, name);
            String eventName = isNativeCall ? JS_CALL_NATIVE : NATIVE_CALL_JS;
            onEvent(eventName, object);
        } catch (JSONException e) {
            LogUtils.printException(e);
            return ;
        }
    }
    public static void statisticOrientation(int orientation){
        JSONObject object = new JSONObject();
        try {
            object.put(KEY_ORIENTATION, orientation);
        } catch (JSONException e) {
            LogUtils.printException(e);
            return ;
        }
        onEvent(SCREEN_ORIENTATION, object);
    }
    public static void statisticOrientationChange(int orientation){
        JSONObject object = new JSONObject();
        try {
            object.put(KEY_ORIENTATION, orientation);
        } catch (JSONException e) {
            LogUtils.printException(e);
            return ;
        }
        onEvent(SCREEN_ORIENTATION_CHANGE, object);
    }
    public static void statisticError(String msg){
        JSONObject object = new JSONObject();
        try {
            object.put(KEY_MSG, msg);
        } catch (JSONException e) {
            LogUtils.printException(e);
            return ;
        }
        onEvent(COMMON_ERR, object);
    }

    /**
     * add throws IllegalStateException once 500 strings are waiting. Above 100, every call posts
     * message 3 again, for example at sizes 101, 102 and 103.
     */
    private static void enqueueEvent(String event){
        eventQueue.add(event);
        if(eventQueue.size() > THREHOLD_SIZE){
            MessageHandler.getInstance().sendMessage(3,null);
        }
    }

    /**
     * Returns null when the queue is empty, so sendToJs then does nothing.
     */
    private static String buildEventReport(){
        return toReportJson(drainEvents(eventQueue));
    }

    /**
     * Wraps the batch as {"data": [...]} inside a native-to-JS call named bytedcert.verifyReport.
     * An empty or null batch yields null.
     */
    private static String toReportJson(JSONArray array){
        if (null == array || array.length() == 0) return null;
        JSONObject object = new JSONObject();
        try {
            object.put(KEY_DATA, array);
        } catch (JSONException e) {
            LogUtils.printException(e);
            return null;
        }
        return JsBridgeParser.parseNativeCallJs(1,
                "bytedcert.verifyReport", "call", object, "bytedcert.verifyReport");
    }

    /**
     * Unlike buildEventReport, an empty queue still produces a callback, with an empty data array,
     * so the page always gets an answer.
     */
    private static String buildDataResponse(JsBridgeParser parser){
        EventReport.statisticJsBridgeCall(false, "bytedcert.getData");
        JSONArray array = drainEvents(eventQueue);
        if (null == array) array = new JSONArray();
        JSONObject object = new JSONObject();
        String result = null;
        try {
            object.put(KEY_DATA, array);
            result = JsBridgeParser.parseNativeResponse(1, "callback",
                    object,parser).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    // 从队列中取数据。这里有个魔鬼数字，LinkedBlockingQueue内存最大容纳500条。
    private static JSONArray drainEvents(LinkedBlockingQueue<String> queue){
        int length;
        List<String> list = new LinkedList<String>();
        // Takes at most 500 per call; any excess stays queued for the next drain. The items are
        // the JSON strings themselves, so the resulting array holds strings, not nested objects.
        length = queue.drainTo(list, 500);
        if(length == 0){
            return null;
        }
        return new JSONArray(list);
    }
    /**
     * Stores the whole batch as a single row, already wrapped as a verifyReport call.
     */
    static void saveArray(JSONArray array){
        if(null == array || array.length() == 0){
            return;
        }
        saveToDb(toReportJson(array));
    }
    private static void saveToDb(String data){
        if(null == data){
            return;
        }
        EventDbStore.getInstance().insert("turing_event", data);
    }
    /**
     * Moves at most one 500-item batch from the queue to the store per call.
     */
    static void flushEvents(){
        saveArray(drainEvents(eventQueue));
    }
    /**
     * On failure a response is not stored as-is. Its data array is pulled out and stored as a
     * verifyReport call, so a later replay sends it as a report instead of a stale callback.
     * Report strings are stored unchanged. A null json returns false and stores nothing.
     */
    private static boolean sendToJs(String json, boolean isResponse){
        boolean sendSuc = false;
        if(null == json){
            return sendSuc;
        }
        WebViewBridge bridge = SdkManager.getInstance().getWebViewBridge();
        if(bridge != null){
            sendSuc = bridge.callJsCode(json);
        }
        if(!sendSuc){
            if(isResponse){
                saveArray(JsBridgeParser.parseGetDataResponse(json));
            }else{
                saveToDb(json);
            }
        }
        return sendSuc;
    }
    public static boolean reportEventToJs(){
        String json = buildEventReport();
        return sendToJs(json, false);
    }
    public static boolean responseGetDataToJs(JsBridgeParser parser){
        String json = buildDataResponse(parser);
        return sendToJs(json, true);
    }
    public static boolean reportSingleDbEventToJs(){
        // The row is removed before sending. If the send fails, sendToJs stores the same string
        // again as a new row.
        String data = EventDbStore.getInstance().queryAndDelete("turing_event");
        if(null == data){
            return false;
        }
        return sendToJs(data, false);
    }
}
