package com.selvovo.oversea.hldj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;

import com.bytedance.unbridge.UNBridge;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Starts the program in its host, as Android and Unity would: the game server stand-in on
 * loopback, the manifest's Application, then the
 * launcher activity created and resumed; then each line of the file named by -Dmessages is given as
 * Unity gives it, from a thread of its own with a looper (a JSON message to UNBridge, "sync JSON" through
 * handleMsgFromUnitySync, or "activity METHOD ARGS..." as a direct call on the activity; "tap LABEL"
 * taps what shows LABEL, or the view of the id "package:id/NAME", on the open dialog or the newest
 * activity; "type package:id/NAME TEXT" types TEXT into that field; "bridge FUNC JSON" makes the shown web
 * page's JS bridge call FUNC with JSON as its script would, and prints what the bridge answered the page), while the
 * main looper runs. After each line the main looper and background work settle, and every
 * UnitySendMessage is printed. Permission requests are answered
 * as granted unless named in -Ddeny (comma separated). -Dlocation=LAT,LON sets the phone's GPS
 * position and -Dip=A.B.C.D its Wi-Fi address; the phone's album, camera and crop apps answer with
 * the image -Dimage=FILE (cancelled without it); the sign-in apps (VK, LINE, Twitter) sign in
 * the user -Dgsdk.signin.user=NAME (cancelled without it). -Dinstall=PKG,PKG puts those apps on the phone (TikTok's
 * answers a share as when the user posts). -Dscreenshot=FILE.png saves the top window.
 * -Dintent=URI opens the game by a link, as the phone does: the activity whose VIEW filter takes it.
 */
@RunWith(GameServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {
    /**
     * The manifest's services by class name, created once before launch. Started intents are
     * delivered to these instances.
     */
    private final Map<String, Service> services = new HashMap<>();
    /**
     * Open activities in start order: the first is the game's, the last the newest.
     */
    private final List<Activity> activities = new ArrayList<>();
    /**
     * Only activities started by startActivities have an entry. The game's controller is kept in
     * game, so destroyFinished never ends the game's activity.
     */
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
    /**
     * The manifest's activity names. startActivities builds only these; other intents are printed.
     */
    private final List<String> activityNames = new ArrayList<>();
    /**
     * getLastRequestedPermission keeps returning the same request until a new one comes, so
     * answered ones are remembered to avoid answering twice.
     */
    private final List<ShadowActivity.PermissionsRequest> answeredPermissions = new ArrayList<>();
    private ActivityController<? extends Activity> game;
    private PlayHost play;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("game server stand-in at " + System.getProperty("gsdk.server.url"));
        System.out.println("application " + app.getClass().getName());
        // Android grants the manifest's INTERNET permission (a normal one) at install.
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET);
        // Services first, so the activity's first binds at create find them.
        startServices(app);
        // Play is installed before launch so billing's first bind resolves. This asks the game
        // server for products, so the server must already be up.
        installPlay(app);
        setPhone();
        AppTestBase.deviceAudio();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String link = System.getProperty("intent", "");
        if (!link.isEmpty()) {
            // The phone opens the game by a link: the activity whose VIEW filter takes it starts with it.
            Intent view = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link))
                    .addCategory(Intent.CATEGORY_BROWSABLE).setPackage(app.getPackageName());
            android.content.pm.ResolveInfo taker = app.getPackageManager().resolveActivity(view, PackageManager.MATCH_DEFAULT_ONLY);
            if (taker == null) {
                throw new IllegalArgumentException("no activity of this program takes " + link);
            }
            // NEW_TASK, as the phone starts an app from a link outside it.
            launch = view.setClassName(app, taker.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            System.out.println("opened by " + link);
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup runs create, start and resume, as a launch does.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
        game = controller;
        Activity activity = controller.get();
        activities.add(activity);
        for (android.content.pm.ActivityInfo info : app.getPackageManager().getPackageInfo(
                app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            activityNames.add(info.name);
        }
        System.out.println("activity " + activity.getClass().getName() + " resumed");
        settle();

        String file = System.getProperty("messages");
        // Without -Dmessages no lines run; only the launch and the final screenshot happen.
        List<String> lines = file == null || file.isEmpty() ? List.of()
                : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8);
        // Unity gives each message from its own thread, which has a looper, not from Android's main one.
        HandlerThread unityThread = new HandlerThread("UnityMain");
        unityThread.start();
        // Everything posted here runs on the UnityMain thread, while this thread keeps the main
        // looper going.
        Handler unity = new Handler(unityThread.getLooper());
        Map<String, String> returned = new java.util.HashMap<>();
        for (String line : lines) {
            line = line.trim();
            // ${server} stands for the game server stand-in's host:port (e.g. a server's ping address).
            line = line.replace("${server}", java.net.URI.create(System.getProperty("gsdk.server.url")).getAuthority());
            // ${sync N} stands for the value that the sync line of msg_id N returned (e.g. a message id).
            for (Map.Entry<String, String> value : returned.entrySet()) {
                line = line.replace("${sync " + value.getKey() + "}", value.getValue());
            }
            // ${userId} and ${sdkOpenId} stand for the logged-in user's ids, as the game holds them from the login's answers.
            com.bytedance.ttgame.sdk.module.account.api.TTUserInfo user = com.bytedance.ttgame.framework.module.spi.ServiceManager.get()
                    .getService(com.bytedance.ttgame.sdk.module.account.api.ITTAccountService.class).getUserInfo();
            line = line.replace("${userId}", user == null ? "" : String.valueOf(user.getUserId()))
                    .replace("${sdkOpenId}", String.valueOf(com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig.getUniqueId()));
            // Placeholders are replaced first, so a line that becomes empty after replacement is
            // skipped too.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // tap, wait, screenshot, bridge and type run on this thread, not on the Unity thread.
            if (line.startsWith("tap ")) {
                System.out.println(tap(line.substring(4).trim()));
                settle();
                continue;
            }
            if (line.startsWith("wait ")) {
                // the phone's time passes (the main looper's clock), e.g. for a client's polling
                for (long left = Long.parseLong(line.substring(5).trim()) * 10; left > 0; left--) {
                    runHost(true);
                    Thread.sleep(20);
                }
                continue;
            }
            if (line.startsWith("screenshot ")) {
                saveScreenshot(topActivity(activity), line.substring(11).trim());
                continue;
            }
            if (line.startsWith("bridge ")) {
                // Split in two, so the JSON may hold spaces. A missing JSON becomes {}.
                String[] words = line.substring(7).trim().split("\\s+", 2);
                System.out.println(bridge(words[0], words.length > 1 ? words[1] : "{}"));
                continue;
            }
            if (line.startsWith("type ")) {
                // Split in two, so the text may hold spaces. Missing text types an empty string.
                String[] words = line.substring(5).trim().split("\\s+", 2);
                System.out.println(type(words[0], words.length > 1 ? words[1] : ""));
                settle();
                continue;
            }
            String message = line;
            List<String> printed = new ArrayList<>();
            // An array so the lambda can hand a failure back to this thread.
            Throwable[] failure = new Throwable[1];
            CountDownLatch given = new CountDownLatch(1);
            unity.post(() -> {
                try {
                    if (message.startsWith("sync ")) {
                        String answer = UNBridge.handleMsgFromUnitySync(message.substring(5));
                        printed.add("sync return " + answer);
                        // The key is the sync message's msg_id and the value the answer's "value".
                        // optString gives an empty string for either when it is absent.
                        returned.put(new org.json.JSONObject(message.substring(5)).optString("msg_id"), new org.json.JSONObject(answer).optString("value"));
                    } else if (message.startsWith("activity ")) {
                        printed.add(callActivity(activity, message.substring(9).trim().split("\\s+")));
                    } else if (message.startsWith("static ")) {
                        // A null target makes the call static.
                        printed.add(callStatic(activity, message.substring(7).trim().split("\\s+"), null));
                    } else if (message.startsWith("push ")) {
                        printed.add(deliverPush(message.substring(5).trim()));
                    } else if (message.startsWith("service ")) {
                        String[] words = message.substring(8).trim().split("\\s+");
                        printed.add(callStatic(activity, words,
                                com.bytedance.ttgame.rocketapi.Rocket.getInstance().getComponent(Class.forName(words[0]))));
                    } else {
                        UNBridge.handleMsgFromUnity(message);
                    }
                } catch (Throwable e) {
                    failure[0] = e;
                }
                // Counted down after the catch, so a throwing call never leaves this thread
                // waiting.
                given.countDown();
            });
            // The main looper keeps running while Unity's thread works, since the call may wait on
            // main-thread work. Nothing is printed here, so Unity messages stay queued until
            // settle.
            while (!given.await(20, TimeUnit.MILLISECONDS)) {
                runHost(false);
            }
            // A failure on Unity's thread is rethrown here with its own type, so the run stops at
            // that line.
            if (failure[0] instanceof Exception) {
                throw (Exception) failure[0];
            } else if (failure[0] != null) {
                throw (Error) failure[0];
            }
            // Printed after the call ends, so its return value comes before the Unity messages
            // that settle prints.
            printed.forEach(System.out::println);
            settle();
        }

        // quitSafely lets work already posted to Unity's thread finish.
        unityThread.quitSafely();

        String screenshot = System.getProperty("screenshot");
        if (screenshot != null && !screenshot.isEmpty()) {
            saveScreenshot(topActivity(activity), screenshot);
        }
    }

    /** The newest of the activities still open, else the game's. */
    private Activity topActivity(Activity game) {
        // The game's activity is kept when every other one is finishing.
        Activity top = game;
        for (Activity each : activities) {
            if (!each.isFinishing()) {
                top = each;
            }
        }
        return top;
    }

    /**
     * Google Play on the phone (its billing service and purchase screen, the billing stand-in, which answers
     * unpaid), selling the game's products as the game server lists them.
     */
    private void installPlay(Application app) throws Exception {
        play = PlayHost.install(app);
        // Products come from the game server. goods_type 3 is sold as "subs", anything else as
        // "inapp", and price is multiplied by 10000: a price of 99 becomes 990000.
        java.net.URL url = new java.net.URL(System.getProperty("gsdk.server.url") + "/gsdk/payment/products?channel_id=bsdkintl&os=android");
        try (java.io.InputStream in = url.openStream()) {
            org.json.JSONArray products = new org.json.JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("products");
            for (int i = 0; i < products.length(); i++) {
                org.json.JSONObject product = products.getJSONObject(i);
                play.billing().addProduct(product.getString("product_id"), product.getInt("goods_type") == 3 ? "subs" : "inapp",
                        product.getLong("price") * 10000, product.getString("currency_type"), product.getString("product_name"));
            }
        }
    }

    /** The phone's position (-Dlocation=LAT,LON) and Wi-Fi address (-Dip=A.B.C.D), where given. */
    private static void setPhone() throws Exception {
        String position = System.getProperty("location", "");
        if (!position.isEmpty()) {
            // Expects exactly LAT,LON; with fewer parts parsing throws and the run stops.
            String[] parts = position.split(",");
            AppTestBase.setPosition(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
            System.out.println("phone position " + position);
        }
        // An empty -Dinstall splits to one empty name, which the check below skips.
        for (String name : System.getProperty("install", "").split(",")) {
            if (!name.trim().isEmpty()) {
                android.content.pm.PackageInfo app = new android.content.pm.PackageInfo();
                app.packageName = name.trim();
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
                System.out.println("phone has the app " + app.packageName);
            }
        }
        String ip = System.getProperty("ip", "");
        if (!ip.isEmpty()) {
            AppTestBase.setIpAddress(ip);
            System.out.println("phone address " + ip);
        }
    }

    /** Android creates a service when it is started or bound: each service of the manifest is made ready. */
    private void startServices(Application app) throws Exception {
        // GET_SERVICES is needed for info.services to be filled. It is null when the manifest
        // declares none.
        android.content.pm.PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES);
        if (info.services == null) {
            return;
        }
        for (ServiceInfo serviceInfo : info.services) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(serviceInfo.name);
            Intent intent = new Intent(app, cls);
            // Only created here; onStartCommand comes later, when a start is recorded, through
            // deliverStartedServices.
            Service service = Robolectric.buildService(cls, intent).create().get();
            services.put(serviceInfo.name, service);
            // Keyed by the intent: Robolectric hands the newest component binding to every bind by component.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, cls), service.onBind(intent));
        }
    }

    private String callActivity(Activity activity, String[] words) throws Exception {
        // The first public method with that name and argument count is called. Between overloads
        // of the same count, getMethods gives no fixed order.
        for (Method method : activity.getClass().getMethods()) {
            if (!method.getName().equals(words[0]) || method.getParameterCount() != words.length - 1) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                // Each word is converted to the parameter's type; convert throws on a word that
                // does not parse.
                args[i] = convert(words[i + 1], types[i]);
            }
            Object ret = method.invoke(activity, args);
            return "activity " + words[0] + " returned " + ret;
        }
        return "activity has no method " + words[0] + " with " + (words.length - 1) + " arguments";
    }

    /**
     * A call of a public static method, as Unity calls a Java class: CLASS METHOD ARG...; a Context
     * parameter gets the game activity, a callback interface one that prints each call it gets (their
     * words, e.g. CONTEXT and CALLBACK, only hold the place), its values as JSON. Given a target, the
     * method is the target's (a "service INTERFACE METHOD ARG..." line: the SDK service's own call).
     */
    private static String callStatic(Activity activity, String[] words, Object target) throws Exception {
        // Methods are looked up on words[0] even with a target, so the interface named there must
        // declare the method.
        for (Method method : Class.forName(words[0]).getMethods()) {
            if (!method.getName().equals(words[1]) || method.getParameterCount() != words.length - 2) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                Class<?> type = types[i];
                // A word starting with "{" is JSON for any parameter type. This is checked before
                // the Context and callback cases.
                if (words[i + 2].startsWith("{")) {
                    args[i] = convert(words[i + 2], type);
                } else if (!type.isInterface() && type != Object.class && type.isAssignableFrom(Activity.class)) {
                    args[i] = activity;
                } else if (type.isInterface()) {
                    args[i] = java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                            (proxy, called, values) -> {
                                if (called.getDeclaringClass() == Object.class) {
                                    // Object's own methods are answered by the proxy itself, so
                                    // the callback can be compared, hashed and printed without
                                    // printing a call.
                                    return called.getName().equals("equals") ? proxy == values[0]
                                            : called.getName().equals("hashCode") ? (Object) System.identityHashCode(proxy)
                                            : type.getSimpleName() + " callback";
                                }
                                System.out.println("callback " + type.getSimpleName() + "." + called.getName()
                                        + (target != null ? new com.google.gson.Gson().toJson(values) : Arrays.toString(values)));
                                return null;
                            });
                } else {
                    // The word "null" gives null for any remaining type; otherwise the word is
                    // converted.
                    args[i] = "null".equals(words[i + 2]) ? null : convert(words[i + 2], type);
                }
            }
            // invoke with a null target calls the static method.
            return (target != null ? "service " : "static ") + words[1] + " returned " + method.invoke(target, args);
        }
        return words[0] + " has no static method " + words[1] + " with " + (words.length - 2) + " arguments";
    }

    /**
     * Taps what shows the label (or the view of an id "package:id/NAME") on the open dialog, else on
     * the newest activity, as the user would.
     */
    private String tap(String label) {
        // A label containing ":id/" is looked up as a resource id; anything else must equal a
        // TextView's whole text.
        View target = label.contains(":id/") ? byId(topWindow(), label) : find(topWindow(), label);
        // The program's own added windows are searched only when the top window has no match.
        for (View window : target == null ? addedWindows() : new ArrayList<View>()) {
            target = target != null ? target : label.contains(":id/") ? byId(window, label) : find(window, label);
            if (target != null) {
                // Climbs to the nearest clickable ancestor, since a label's TextView is often
                // inside the clickable view.
                while (!target.isClickable() && target.getParent() instanceof View) {
                    target = (View) target.getParent();
                }
                // a window of its own (a floating icon, a popup) reads the finger's touches: down and up where it is
                long now = android.os.SystemClock.uptimeMillis();
                // These windows read touches, not clicks, so a down and an up are sent at (1, 1)
                // inside the view.
                target.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
                target.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
                return "tapped " + label;
            }
        }
        // Climbs to a clickable ancestor. With none, the label is tried as a notification's title.
        while (target != null && !target.isClickable()) {
            target = target.getParent() instanceof View ? (View) target.getParent() : null;
        }
        if (target == null) {
            return tapNotification(label);
        }
        // a check box toggles without a click listener, so performClick's answer is not the tap's
        target.performClick();
        return "tapped " + label;
    }

    /**
     * Firebase's messaging server is a host: a message with this data (a JSON object of strings) is
     * delivered to the manifest's messaging service as Firebase does, and the notifications shown are listed.
     */
    private String deliverPush(String json) {
        // "push token TOKEN" hands a new registration token instead of a message.
        if (json.startsWith("token ")) {
            // a new registration token ("push token TOKEN"), as Firebase hands it to the messaging service
            for (Service service : services.values()) {
                if (service instanceof com.google.firebase.messaging.FirebaseMessagingService) {
                    ((com.google.firebase.messaging.FirebaseMessagingService) service).onNewToken(json.substring(6).trim());
                    return "new token " + json.substring(6).trim() + " given to " + service.getClass().getName();
                }
            }
            return "no messaging service takes a token";
        }
        // Each data value must be a JSON primitive; getAsString on an object or array throws.
        com.google.gson.JsonObject data = com.google.gson.JsonParser.parseString(json).getAsJsonObject();
        com.google.firebase.messaging.RemoteMessage.Builder message = new com.google.firebase.messaging.RemoteMessage.Builder("game@fcm.googleapis.com");
        data.entrySet().forEach(entry -> message.addData(entry.getKey(), entry.getValue().getAsString()));
        // Every messaging service in the manifest gets the message.
        for (Service service : services.values()) {
            if (service instanceof com.google.firebase.messaging.FirebaseMessagingService) {
                ((com.google.firebase.messaging.FirebaseMessagingService) service).onMessageReceived(message.build());
            }
        }
        // Lists every notification still shown, not only those from this message.
        StringBuilder shown = new StringBuilder("notifications:");
        for (android.app.Notification each : shadowOf((android.app.NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            shown.append(" [").append(each.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)).append(": ")
                    .append(each.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)).append("]");
        }
        return shown.toString();
    }

    /** A tap on the notification of that title, as the user opens it from the phone's notification shade. */
    private static String tapNotification(String title) {
        for (android.app.Notification each : shadowOf((android.app.NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            // Only notifications that have a content intent can be tapped.
            if (title.contentEquals(each.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)) && each.contentIntent != null) {
                try {
                    each.contentIntent.send();
                } catch (android.app.PendingIntent.CanceledException e) {
                    return "the notification " + title + " is cancelled";
                }
                return "tapped the notification " + title;
            }
        }
        return "nothing shows " + title;
    }

    /** Types the text into the view of the id "package:id/NAME" on the open dialog, else the newest activity. */
    /** A page's JS bridge call as its script makes it ("bridge FUNC JSON"), and what the bridge answered the page. */
    private String bridge(String func, String params) throws Exception {
        android.webkit.WebView web = null;
        // The newest unfinished activity that holds a web view.
        for (int i = activities.size() - 1; i >= 0 && web == null; i--) {
            web = activities.get(i).isFinishing() ? null : webViewIn(activities.get(i).getWindow().getDecorView());
        }
        if (web == null) {
            return "no web view shows";
        }
        // The bridge object the page sees under JS_INTERFACE.
        Object bridge = shadowOf(web).getJavascriptInterface(app.main.BridgeDelegate.JS_INTERFACE);
        ((app.main.BridgeDelegate.JsInterface) bridge).call(new org.json.JSONObject().put("func", func)
                .put("params", new org.json.JSONObject(params)).put("__callback_id", func).toString());
        settle();
        // The URL's query is dropped from the printout. The page's answer is the last script
        // evaluated on the web view.
        return "page " + web.getUrl().replaceAll("\\?.*", "") + " got " + shadowOf(web).getLastEvaluatedJavascript();
    }

    private static android.webkit.WebView webViewIn(View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.webkit.WebView web = webViewIn(((android.view.ViewGroup) view).getChildAt(i));
                if (web != null) {
                    return web;
                }
            }
        }
        return null;
    }

    private String type(String id, String text) {
        View target = byId(topWindow(), id);
        // Only an EditText takes text; an unknown id or any other view gives this message.
        if (!(target instanceof android.widget.EditText)) {
            return "nothing to type into at " + id;
        }
        ((android.widget.EditText) target).setText(text);
        return "typed into " + id;
    }

    /** The newest dialog still showing (one closed on top of another leaves that one in front), else null. */
    private static Dialog shownDialog() {
        // Robolectric lists dialogs in the order they were shown; the newest still showing wins.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The windows that the program added through the window manager itself (e.g. a floating icon and its menu, a popup), not activities' and dialogs'. */
    private static List<View> addedWindows() {
        List<View> windows = new ArrayList<>();
        for (View view : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(android.view.WindowManager.class))).getViews()) {
            // DecorViews belong to activities and dialogs and are left out, as are hidden views
            // and views not yet laid out (width 0).
            if (!view.getClass().getName().equals("com.android.internal.policy.DecorView") && view.isShown() && view.getWidth() > 0) {
                windows.add(view);
            }
        }
        return windows;
    }

    private View topWindow() {
        Dialog dialog = shownDialog();
        // An open dialog comes before any activity. Otherwise the newest activity is used, even
        // one that is finishing.
        return dialog != null ? dialog.getWindow().getDecorView()
                : activities.get(activities.size() - 1).getWindow().getDecorView();
    }

    private static View byId(View root, String name) {
        // The full name "package:id/NAME" is resolved; 0 means no such id.
        int id = root.getResources().getIdentifier(name, null, null);
        return id == 0 ? null : root.findViewById(id);
    }

    private static View find(View view, String label) {
        // Depth first; the first TextView whose whole text equals the label wins.
        if (view instanceof android.widget.TextView && label.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Object convert(String word, Class<?> type) {
        if (type == int.class || type == Integer.class) return Integer.parseInt(word);
        if (type == long.class || type == Long.class) return Long.parseLong(word);
        if (type == float.class || type == Float.class) return Float.parseFloat(word);
        if (type == double.class || type == Double.class) return Double.parseDouble(word);
        if (type == boolean.class || type == Boolean.class) return Boolean.parseBoolean(word);
        // a JSON object (written without spaces) for a parameter of an object type
        if (word.startsWith("{") && type != String.class) return new com.google.gson.Gson().fromJson(word, type);
        return word;
    }

    /**
     * Runs the main looper, its clock five times as fast as real time, until nothing new has
     * happened for 2.5 s of that clock; background threads run meanwhile.
     */
    private void settle() throws Exception {
        // A real-time cap of 60 s. At the cap it returns without error, even if work is still
        // going on.
        long deadline = System.nanoTime() + 60_000_000_000L;
        long quietMillis = 0;
        while (System.nanoTime() < deadline) {
            if (runHost(true)) {
                quietMillis = 0;
            } else if ((quietMillis += 100) >= 2500) {
                return;
            }
            Thread.sleep(20);
        }
    }

    /**
     * Does the host's part once: answers permission requests, starts activities and services, runs
     * 100 ms of the main looper's clock and, when asked, prints what was sent to Unity; true when
     * something happened.
     */
    private boolean runHost(boolean print) throws Exception {
        boolean busy = false;
        for (int i = activities.size() - 1; i >= 0; i--) {
            // Newest first.
            busy |= answerPermissions(activities.get(i));
        }
        // A copy, since starting an activity adds to the list.
        for (Activity activity : new ArrayList<>(activities)) {
            busy |= startActivities(activity);
        }
        busy |= deliverStartedServices();
        busy |= destroyFinished();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Unity messages are printed only when asked; otherwise they stay queued. | keeps busy
        // from being lost when printing returns false.
        return (print && printSentMessages()) | busy;
    }

    /**
     * Android destroys the started activities that finished (the game's own stays); the activity
     * beneath comes back to the front (resumed) before the finished one stops.
     */
    private boolean destroyFinished() {
        boolean busy = false;
        for (Activity each : new ArrayList<>(activities)) {
            // Removed and put back unless finished. Activities with no controller (the game's, and
            // those answerTikTok starts) are never destroyed here.
            ActivityController<? extends Activity> controller = controllers.remove(each);
            if (controller != null && each.isFinishing()) {
                controller.pause();
                activities.remove(each);
                // The activity now on top is the newest one left. The game's controller is used
                // when that activity has none.
                Activity below = activities.get(activities.size() - 1);
                // pause then resume brings the one beneath back to the front before the finished
                // one stops.
                controllers.getOrDefault(below, game).pause().resume();
                controller.stop().destroy();
                System.out.println("finished activity " + each.getClass().getName());
                busy = true;
            } else if (controller != null) {
                controllers.put(each, controller);
            }
        }
        return busy;
    }

    /** Android starts the activities of this program that an activity asks for. */
    private boolean startActivities(Activity from) throws Exception {
        // Only one started intent per activity per round; any others wait for later rounds.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return false;
        }
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            // The request is answered by answerPermissions. The intent is taken here and the round
            // does not count as busy.
            return false;
        }
        // The phone's apps answer the activity on top, the one that asked (the started intents are the host's, not an activity's).
        Activity top = from;
        // The newest unfinished activity. Answers go to it rather than to from, since Robolectric
        // records started intents on the host, not on one activity.
        for (Activity each : activities) {
            top = each.isFinishing() ? top : each;
        }
        if (PhonePicker.answer(top, intent, System.getProperty("image"))) {
            System.out.println("the phone's picker answered " + intent.getAction() + " with " + System.getProperty("image", "nothing (cancelled)"));
            return true;
        }
        if (com.gsdk.standin.play.PlayBillingStandIn.BUY_SCREEN_ACTION.equals(intent.getAction())) {
            // Taken without an answer: the proxy activity's own request is answered through
            // answerPurchaseScreen.
            return true; // Play's purchase screen itself, answered with billing's proxy activity below
        }
        if (play.answerPurchaseScreen(intent)) {
            System.out.println("Play's purchase screen answered");
            return true;
        }
        if (SignInApps.answer(top, intent)) {
            System.out.println("the sign-in app answered " + intent + " for " + System.getProperty(pelnefen.toutiao.SignInStandIn.USER_SETTING, "nobody (cancelled)"));
            return true;
        }
        ComponentName component = intent.getComponent();
        if (component == null) {
            // an implicit intent (e.g. the app's own link) goes to the activity whose filter takes it, as the phone resolves it
            android.content.pm.ResolveInfo taker = from.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            component = taker == null ? null : new ComponentName(taker.activityInfo.packageName, taker.activityInfo.name);
        }
        if (component != null && component.getClassName().equals("com.facebook.FacebookActivity")) {
            answerFacebook(top, intent);
            return true;
        }
        if (com.bytedance.sdk.open.tiktok.api.TikTokOpenApi.ACTION_SHARE.equals(intent.getAction())) {
            answerTikTok(intent);
            return true;
        }
        // Activities outside the manifest are only printed. True, since the intent was taken.
        if (component == null || !activityNames.contains(component.getClassName())) {
            System.out.println("activity asked for " + intent + " (not in this program)");
            return true;
        }
        // Only singleTask activities are reused; any other launch mode always gets a new instance.
        boolean singleTask = from.getPackageManager().getActivityInfo(component, 0).launchMode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK;
        for (int i = 0; singleTask && i < activities.size(); i++) {
            if (activities.get(i).getClass().getName().equals(component.getClassName()) && !activities.get(i).isFinishing()) {
                // the open one takes the intent (onNewIntent), the activities above it end, as the phone brings its task to the front
                activities.subList(i + 1, activities.size()).forEach(Activity::finish);
                controllers.getOrDefault(activities.get(i), game).newIntent(intent);
                System.out.println("activity " + component.getClassName() + " got the new intent " + intent.getAction() + " " + intent.getDataString());
                return true;
            }
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(component.getClassName());
        ActivityController<? extends Activity> started = Robolectric.buildActivity(cls, intent).setup();
        controllers.put(started.get(), started);
        activities.add(started.get());
        System.out.println("started activity " + component.getClassName());
        return true;
    }

    /** Facebook's dialog is Facebook's host (not rebuilt): it answers the activity that started it as when the user posts. */
    private static void answerFacebook(Activity from, Intent request) {
        android.os.Bundle results = new android.os.Bundle();
        // The id comes from the intent's hash modulo 10000: a hash of -123456 gives -3456, so the
        // id is "post-3456".
        results.putString("postId", "post-" + Math.abs(request.hashCode() % 10000));
        shadowOf(from).receiveResult(request, Activity.RESULT_OK,
                com.facebook.internal.NativeProtocol.createProtocolResultIntent(request, results, null));
        System.out.println("facebook dialog answered: posted " + results.getString("postId"));
    }

    /** TikTok's share screen is TikTok's app (a host): it answers the caller's entry activity as when the user posts. */
    private void answerTikTok(Intent request) {
        Intent answer = new Intent(com.bytedance.sdk.open.tiktok.api.TikTokOpenApi.ACTION_RESULT)
                .setPackage(request.getStringExtra(com.bytedance.sdk.open.tiktok.api.TikTokOpenApi.EXTRA_CALLER))
                .putExtra(com.bytedance.sdk.open.tiktok.api.TikTokOpenApi.EXTRA_TYPE, request.getIntExtra(com.bytedance.sdk.open.tiktok.api.TikTokOpenApi.EXTRA_TYPE, 0))
                .putExtra(com.bytedance.sdk.open.tiktok.api.TikTokOpenApi.EXTRA_ERROR_CODE, 0);
        android.content.pm.ResolveInfo entry = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(answer, 0);
        System.out.println("tiktok shared " + request.getStringArrayListExtra(com.bytedance.sdk.open.tiktok.api.TikTokOpenApi.EXTRA_MEDIA_PATHS)
                + " and answers " + entry.activityInfo.name);
        // The resolved entry activity receives the answer as a new activity.
        answer.setClassName(entry.activityInfo.packageName, entry.activityInfo.name);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(entry.activityInfo.name);
            // Added without a controller, so destroyFinished never ends it.
            activities.add(Robolectric.buildActivity(cls, answer).setup().get());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Answers the newest unanswered permission request of this activity, as the user would. */
    private boolean answerPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The same request object stays last until a new one is made.
        if (request == null || answeredPermissions.contains(request)) {
            return false;
        }
        // An empty -Ddeny gives one empty name, which matches no permission, so all are granted.
        List<String> denied = Arrays.asList(System.getProperty("deny", "").split(","));
        // Counted only once answered. Otherwise the same request is tried again next round.
        if (!AppTestBase.answerPermissionRequest(activity, denied)) {
            return false;
        }
        answeredPermissions.add(request);
        for (String permission : request.requestedPermissions) {
            System.out.println("permission " + permission + (denied.contains(permission) ? " denied" : " granted"));
        }
        return true;
    }

    private boolean deliverStartedServices() {
        boolean any = false;
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // Starts for services not in the manifest are dropped.
            Service service = services.get(intent.getComponent().getClassName());
            if (service != null) {
                // Every start gets flags 0 and start id 1.
                service.onStartCommand(intent, 0, 1);
                any = true;
            }
        }
        return any;
    }

    private static boolean printSentMessages() {
        // takeSentMessages drains the queue, so each message is printed once.
        List<String[]> sent = UnityPlayer.takeSentMessages();
        for (String[] message : sent) {
            System.out.println("UnitySendMessage " + message[0] + " " + message[1] + " " + message[2]);
        }
        return !sent.isEmpty();
    }

    private static void saveScreenshot(Activity activity, String path) throws Exception {
        Dialog dialog = shownDialog();
        View root = dialog != null
                ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        // At least 1x1, since a bitmap cannot be zero-sized before the view is laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (View window : addedWindows()) {
            android.view.WindowManager.LayoutParams at = (android.view.WindowManager.LayoutParams) window.getLayoutParams();
            // With right gravity, x counts from the right edge. For a root 1080 wide, x of 20 and
            // a window 100 wide, the window is drawn at 960.
            boolean right = (at.gravity & android.view.Gravity.HORIZONTAL_GRAVITY_MASK) == android.view.Gravity.RIGHT
                    || (at.gravity & android.view.Gravity.END) == android.view.Gravity.END;
            canvas.save();
            canvas.translate(right ? root.getWidth() - at.x - window.getWidth() : at.x, at.y);
            window.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG ignores the quality argument.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot saved to " + path);
    }
}
