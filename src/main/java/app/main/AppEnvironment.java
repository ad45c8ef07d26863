package app.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import org.json.JSONObject;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The channels the share SDK is set up with: their panel labels and icons, by platform. */
public class AppEnvironment {
    private static final AppEnvironment INSTANCE = new AppEnvironment();

    /**
     * LinkedHashMap keeps the order of IMPLEMENTATIONS, so getPlatforms lists channels in that
     * order. Every access holds this object's lock.
     */
    private final Map<SharePlatformType, SharePlatformInfo> platforms = new LinkedHashMap<>();
    /**
     * Weak, so a finished activity is not kept alive here; get() can return null.
     */
    private WeakReference<Activity> topActivity;

    public static AppEnvironment getInstance() {
        return INSTANCE;
    }

    /** The classes of the channels this build holds, loaded by name as the share SDK keeps them. */
    private static final String[][] IMPLEMENTATIONS = {
            {"FACEBOOK", "FacebookShareImpl"}, {"MESSENGER", "MessengerShareImpl"},
            {"INSTAGRAM", "InstagramShareImpl"}, {"WHATSAPP", "WhatsAppShareImpl"},
            {"LINE", "LineShareImpl"}, {"KAKAO", "KakaoShareImpl"}, {"TIKTOK", "TiktokShareImpl"},
            {"TWITTER", "TwitterShareImpl"}, {"SNAPCHAT", "SnapChatShareImpl"}};

    /** Sets up each channel whose class is in the build, with its activity-result handler. */
    synchronized void loadPlatforms(Context context) {
        for (String[] implementation : IMPLEMENTATIONS) {
            try {
                // The class name is the package plus the second column. The first column must name
                // a SharePlatformType constant, or valueOf throws out of the load.
                Class<?> type = Class.forName("com.bytedance.ug.sdk.share.keep.impl." + implementation[1]);
                SharePlatformInfo info = (SharePlatformInfo) type.getConstructor(Context.class).newInstance(context);
                platforms.put(SharePlatformType.valueOf(implementation[0]), info);
                ShareManager.getInstance().addActivityResultListener(info.createActivityResultHandler());
            } catch (ClassNotFoundException e) {
                // a channel this build does not hold
            } catch (ReflectiveOperationException e) {
                // A class that is present but can't be built stops the whole load, so channels
                // after it are not set up. That covers a missing Context constructor or a
                // constructor that threw.
                throw new IllegalStateException(implementation[1], e);
            }
        }
    }

    /** The token dialogs' button colour (the share panel's red) and its text colour. */
    public int getButtonColor() {
        return 0xFFF04142;
    }

    public int getButtonTextColor() {
        return 0xFFFFFFFF;
    }

    /** How far up a long token image is moved in its dialog; not moved. */
    public int getLongImageOffset() {
        return 0;
    }

    /** The share dialogs keep a plain dialog's defaults: cancelable, and closed by a touch outside. */
    public boolean isDialogCancelable() {
        return true;
    }

    public boolean isDialogCanceledOnTouchOutside() {
        return true;
    }

    /** Downloads an image off the main thread and tells the callback, on that thread, whether it loaded. */
    public void loadImage(String url, ImageLoadCallback callback) {
        new Thread(() -> {
            Bitmap bitmap = null;
            try (InputStream in = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                log(Log.WARN, "ShareSdk", "loadImage " + url + ": " + e);
            }
            // decodeStream gives null for data it can't decode, so bad image data reports
            // onFailed, the same as an I/O error.
            if (bitmap != null) {
                callback.onSuccess(bitmap);
            } else {
                callback.onFailed();
            }
        }).start();
    }

    /** Writes to the log the share SDK was set up with. */
    public void log(int priority, String tag, String msg) {
        ShareConfig config = ShareManager.getInstance().getConfig();
        // Nothing is logged until the SDK holds a config with a default config.
        if (config != null && config.defaultConfig != null) {
            config.defaultConfig.log(priority, tag, msg);
        }
    }

    /** Messenger's page id, from the share config's keys ("messenger_page_id"). */
    public String getMessengerPageId() {
        return getKey("messenger_page_id");
    }

    /** TikTok's client key, Twitter's consumer key and secret, from the share config's keys. */
    public String getTikTokClientKey() {
        return getKey("tiktok_client_key");
    }

    public String getTwitterKey() {
        return getKey("twitter_key");
    }

    public String getTwitterSecret() {
        return getKey("twitter_secret");
    }

    private String getKey(String name) {
        ShareConfig config = ShareManager.getInstance().getConfig();
        JSONObject keys = config == null || config.keyConfig == null ? null : config.keyConfig.getKeys();
        // Null when there is no config, no key set, or no such key.
        return keys == null ? null : keys.optString(name, null);
    }

    /** The activity on top, where a channel shows its screens. */
    public Activity getTopActivity() {
        // Null before any activity is set and after the set one has been collected.
        return topActivity == null ? null : topActivity.get();
    }

    void setTopActivity(Activity activity) {
        // Not synchronized; the latest call wins.
        topActivity = new WeakReference<>(activity);
    }

    public synchronized SharePlatformInfo getPlatform(SharePlatformType type) {
        return platforms.get(type);
    }

    public synchronized List<SharePlatformType> getPlatforms() {
        // A copy, so a caller may change it, and a later load does not change it.
        return new ArrayList<>(platforms.keySet());
    }

    /** The label of a set-up channel; null for another platform. */
    public String getPlatformLabel(SharePlatformType type) {
        SharePlatformInfo info = getPlatform(type);
        return info == null ? null : info.getActionName();
    }

    /** The icon of a set-up channel; 0 for another platform. */
    public int getPlatformIcon(SharePlatformType type) {
        SharePlatformInfo info = getPlatform(type);
        return info == null ? 0 : info.getIconResId();
    }
}
