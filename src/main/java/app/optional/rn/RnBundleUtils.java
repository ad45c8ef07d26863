/*
 * Static helpers for the React Native bundle layer. The JSON helpers build RNResponse objects with
 * Gson and convert between JSON and Bundle or Map; malformed input gives an empty Bundle or a null
 * Map. The file helpers copy assets, delete trees, and extract rn_bundle.zip from the bundle root
 * directory into that same root. ensureBundleUnzipped then checks for the bundle folder, and
 * hasBundle looks for a single bundle file inside it. isBundleSupported gates loading on API level
 * and on two DeviceChecker checks.
 */
package app.optional.rn;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;

import com.bytedance.react.framework.model.RNResponse;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * rn响应、bundle和文件相关的工具方法
 */
public class RnBundleUtils {
    private static final String TAG = "n";

    /**
     * Asset file read by readPlatformKey.
     */
    private static final String CONFIG_FILE_NAME = "config.json";


    /**
     * 构建RNResponse
     */
    public static RNResponse buildResponse(int id, String msg, Object obj) {
        RNResponse response = new RNResponse();
        response.code = id;
        response.msg = msg;
        response.data = obj;
        return response;
    }

    /**
     * 生成失败对象
     */
    public static String failureJson() {
        // Gives code -1, an empty message, and a plain Object as data.
        return failureJson("");
    }

    /**
     * 生成成功对象
     */
    public static String successJson() {
        return successJson("");
    }

    /**
     * 生成失败对象，并附带提示
     */
    public static String failureJson(String message) {
        // A non-null data value keeps the field in the output, because Gson drops null fields by
        // default.
        RNResponse rnResponse = RnBundleUtils.buildResponse(-1, message, new Object());
        return RnBundleUtils.toJson2(rnResponse);
    }

    /**
     * 生成成功对象，并附带提示
     */
    public static String successJson(String message) {
        RNResponse rnResponse = RnBundleUtils.buildResponse(0, message, new Object());
        return RnBundleUtils.toJson2(rnResponse);
    }


    /**
     * A String argument binds to successJson(String) and becomes the message. Only a value whose
     * static type is not String lands in data: successJson("ok") sets msg "ok", while
     * successJson((Object) "ok") sets msg "success" and data "ok".
     */
    public static String successJson(Object data) {
        RNResponse rnResponse = RnBundleUtils.buildResponse(0, "success", data);
        return RnBundleUtils.toJson2(rnResponse);
    }

    /**
     * 将JSON转成Bundle
     */
    public static Bundle parseBundle(String json) {
        // Every value is stored as its toString text: numbers as "1", booleans as "true", nested
        // objects and arrays as JSON text. Keys with JSON null are skipped, and any parse error
        // returns an empty Bundle.
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> iterator = jsonObject.keys();
            Bundle bundle = new Bundle();

            while (iterator.hasNext()) {
                String key = iterator.next();
                if (jsonObject.isNull(key)) {
                    continue;
                }
                bundle.putString(key, jsonObject.get(key).toString());
            }

            return bundle;
        } catch (Exception e) {
            return new Bundle();
        }
    }

    /**
     * 将Bundle转成json
     */
    public static String bundleToJson(Bundle bundle) {
        // A null or empty Bundle gives "" rather than "{}".
        if (bundle == null) {
            return "";
        }
        Set<String> keys = bundle.keySet();
        if (keys == null || keys.isEmpty()) {
            return "";
        }

        JSONObject jsonObject = new JSONObject();
        for (String key : keys) {
            try {
                // From KITKAT (API 19) JSONObject.wrap turns arrays, collections and maps into
                // JSON types. Earlier versions store the raw value, and a key whose put throws
                // JSONException is left out.
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    jsonObject.put(key, JSONObject.wrap(bundle.get(key)));
                } else {
                    jsonObject.put(key, bundle.get(key));
                }
            } catch (JSONException e) {

            }
        }
        return jsonObject.toString();
    }


    /**
     * 将JSON转Map
     */
    public static  Map<String,String> parseMap(String json) {
        // Same conversion as parseBundle, except that malformed JSON returns null rather than an
        // empty container.
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> iterator = jsonObject.keys();
            Map<String,String> map = new HashMap<>();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (jsonObject.isNull(key)) {
                    continue;
                }

                map.put(key,jsonObject.get(key).toString());
            }

            return map;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 当前设备是否支持加载bundle
     */
    public static boolean isBundleSupported() {
        // All three checks must pass: API 16 or higher, a device that is not restricted, and a
        // device that is supported.
        if(Build.VERSION.SDK_INT < 16) {
            return false;
        }

        if (DeviceChecker.isRestricted()) {
            return false;
        }

        if (!DeviceChecker.isSupported()) {
            return false;
        }
        return true;
    }


    /**
     * 将Assets文件夹下的文件复制到目标文件夹下
     */
    public static void copyFileFromAssets(Context context, String fileName, String destDirPath) {
        // A null context returns without logging.
        if (context == null)
            return;
        BrnLogger.logWarn(TAG, "start to copyFileFromAssets, from:" + fileName + ", to:" + destDirPath);
        File destDirFile = new File(destDirPath);

        if (!destDirFile.exists()) {
            destDirFile.mkdirs();
        } else {
            // A plain file that sits at the directory path is replaced by a directory.
            if (destDirFile.isFile()) {
                destDirFile.delete();
                destDirFile.mkdirs();
            }
        }

        File destFile = new File(destDirPath + File.separator + fileName);
        // If the target file already exists, the whole destination directory is wiped and
        // recreated, so sibling files are removed too.
        if (destFile.exists()) {
            deleteRecursively(destDirFile);
            destDirFile.mkdirs();
        }

        AssetManager assets = context.getAssets();
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            inputStream = assets.open(fileName);

            outputStream = new FileOutputStream(destFile);
            byte[] buffer = new byte[2048];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            BrnLogger.logWarn(TAG, "copyFileFromAssets, success");
        } catch (IOException e) {
            e.printStackTrace();
            // A partly written copy is deleted, so a failed copy leaves no target file.
            if (destFile.exists()) {
                destFile.delete();
            }
            BrnLogger.logDebug(TAG, "copyFileFromAssets IOException :" + e.toString());
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception e) {
                BrnLogger.logDebug(TAG, e.toString());
            }
        }
    }

    /**
     * 找到一个文件，该文件是文件夹或者文件，如果是文件夹会进行该文件夹下所有文件的循环删除
     */
    public static void deleteRecursively(File file) {
        // Children are deleted before their directory, because a directory must be empty to
        // delete. A directory whose listing returns null is deleted directly. Failed deletes are
        // ignored.
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files == null || files.length == 0) {
                    file.delete();
                    return;
                }
                for (int i = 0; i < files.length; i++) {
                    deleteRecursively(files[i]);
                }
                file.delete();
            }
        }
    }


    /**
     * 保证bundle被解压
     * bundle目录不存在时解压zip到对应目录
     */
    public static boolean ensureBundleUnzipped() {
        // Only checks that the directory exists, not that it is complete; a tree left by a failed
        // extraction is removed so that it is extracted again next time.
        File bundles = new File(BrnConfig.getBundleRootDir() + File.separator + BrnConfig.getBundleDirName());
        // The zip is extracted into the root directory, so this check succeeds only when the zip
        // puts its entries under a top-level folder named by getBundleDirName().
        if (!bundles.exists()) {
            //解压
            if (!RnBundleUtils.unZip(getBundleZipPath(), BrnConfig.getBundleRootDir())) {
                deleteRecursively(bundles);
            }
        }
        // Returns false when the zip is missing, fails to open or fails to extract, because the
        // directory then does not exist.
        return bundles.exists();
    }

    /**
     * Lies in the same root directory that ensureBundleUnzipped extracts into.
     */
    private static String getBundleZipPath() {
        return BrnConfig.getBundleRootDir() + File.separator + "rn_bundle.zip";
    }

    /**
     * 解压zip包
     * 会将所有内容解压到同一个目录下，并且覆写
     */
    public static boolean unZip(String zipPath, String tarPath) {
        // Uses overwrite, so existing directory entries are cleared before extraction.
        return unZip(zipPath, tarPath, true);
    }

    /**
     * 解压zip包
     */
    public static
        synchronized boolean unZip(String zipPath, String tarPath, boolean overWrite) {
        // Static synchronized, so only one extraction runs at a time across the class.
        ZipFile zipFile = null;
        Enumeration<? extends ZipEntry> entries = null;
        try {
            BrnLogger.logWarn(TAG, "start to unZip file :" + zipPath + ", to:" + tarPath);
            zipFile = new ZipFile(zipPath);
            entries = zipFile.entries();
        } catch (Exception e) {
            BrnLogger.logDebug(TAG, "unZip Exception:" + e);
        }
        // A zip that cannot be opened returns false; errors on single entries are logged, the
        // remaining entries are still extracted and the result is false.
        if (zipFile == null || entries == null)
            return false;

        ZipEntry zipEntry = null;
        boolean success = true;
        File tarFile = new File(tarPath);
        if (!tarFile.exists()) {
            tarFile.mkdirs();
        }

        while (entries.hasMoreElements()) {
            zipEntry = entries.nextElement();

            // Entries are handled in zip order, so with overWrite a directory entry deletes
            // anything already extracted under that path before recreating it.
            if (zipEntry.isDirectory()) { //文件夹
                //文件路径 过滤部分特殊字符
                if (zipEntry.getName() != null && zipEntry.getName().contains("../")) {
                    continue;
                }
                String unZipPath = tarPath + File.separator + zipEntry.getName();

                File file = new File(unZipPath);
                //如果要覆写 先删除该文件夹
                if (overWrite && file.exists()) {
                    deleteRecursively(file);
                }

                file.mkdirs();

                continue;
            }

            //文件路径 过滤部分特殊字符
            if (zipEntry.getName() != null && zipEntry.getName().contains("../")) {
                continue;
            }

            String unZipPath = tarPath + File.separator + zipEntry.getName();

            File file = new File(unZipPath);

            // Parents are created here because a zip may hold file entries without matching
            // directory entries.
            if (!file.getParentFile().exists()) {    //父级目录不存在
                file.getParentFile().mkdirs();        //创建目录
            }

            // An existing file is always replaced; overWrite only affects directory entries.
            if (file.exists()) {
                file.delete();
            }

            InputStream inputStream = null;
            FileOutputStream outputStream = null;

            try {
                inputStream = zipFile.getInputStream(zipEntry);

                outputStream = new FileOutputStream(file);

                byte[] buffer = new byte[2048];
                int read;
                while ((read = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, read);
                }
            } catch (IOException e) {
                if (file.exists()) {
                    file.delete();
                }
                success = false;
                BrnLogger.logDebug(TAG, "copy zipEntry file error :" + e.toString());
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (Exception e) {
                    BrnLogger.logDebug(TAG, e.toString());
                }
            }

        }
        BrnLogger.logWarn(TAG, "unZip file complete");
        return success;
    }

    /**
     * 该bundle是否存在
     */
    public static boolean hasBundle(String bundleName) {

        // Example: bundleName "game" resolves to <root>/<dirName>/game/game.bundle. Only its
        // existence is checked, not its contents.
        String bundlePath = BrnConfig.getBundleRootDir()
                + File.separator
                + BrnConfig.getBundleDirName()
                + File.separator
                + bundleName
                + File.separator
                + bundleName
                + ".bundle";

        File file = new File(bundlePath);

        if (file.exists()) {
            return true;
        } else {
            return false;
        }

    }


    /**
     * 用Gson序列化，失败时返回空字符串
     */
    public static String toJson2(Object src) {
        // Returns "" if Gson throws.
        String str = "";
        try {
            str = new Gson().toJson(src);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }


    /**
     * Reads config.json from assets and takes one key from its "channel" object. The buffer is
     * sized by available() and filled with a single read. A missing asset, object or key is
     * caught, and the method returns null.
     */
    public static String readPlatformKey(Context context) {
        String platformKey = null;
        InputStream is = null;
        try {
            is = context.getAssets().open(CONFIG_FILE_NAME);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            String json = new String(buffer, "UTF-8");

            JsonParser jsonParser = new JsonParser();
            JsonObject json_Obj = ((JsonObject) jsonParser.parse(json)).getAsJsonObject("channel");

            Type type = new TypeToken<Map<String, Object>>() {
            }.getType();
            Map<String, Object> platformKeyMap = new Gson().fromJson(json_Obj, type);
            platformKey = platformKeyMap.get("aweme_platform_key").toString();
        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return platformKey;
    }
}
