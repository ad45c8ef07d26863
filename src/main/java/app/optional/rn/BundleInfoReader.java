/*
 * Finds a bundle's bundle.json and parses it into a BundleInfo. Official bundles are read from the
 * app assets under react/<type>/. Other bundles are read from a file-system directory built from
 * BrnConfig's bundle and debug paths. loadBundleInfo first checks that the file exists, then gets
 * the text from readBundleText, then hands that text to Gson.
 */
package app.optional.rn;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class BundleInfoReader {

    /**
     * 准备 assets 相关配置
     */
    public static BundleInfo loadBundleInfo(Context context, String bundleType, boolean isOfficial) {
        String jsonBundlePath;
        boolean fileExist;
        if (isOfficial) {
            jsonBundlePath ="react" + File.separator + bundleType
                    + File.separator + "bundle.json";
            // The asset check goes through BundleLoader instead of File because this path is
            // relative to the assets root, not to the file system.
            fileExist = BundleLoader.assetHasBundleJson(context, bundleType);
        } else {
            jsonBundlePath = BrnConfig.getBundlePath() + File.separator + BrnConfig.getDebugBundlePath()
                    + File.separator + bundleType + File.separator + "bundle.json";
            fileExist = new File(jsonBundlePath).exists();
        }

        // A missing file gives null, so callers must handle a null BundleInfo.
        if (!fileExist) return null;
        String jsonContent = readBundleText(context, jsonBundlePath, isOfficial);
        Gson gson = new Gson();
        // If reading failed and produced an empty string, Gson returns null here. Malformed JSON
        // makes Gson throw JsonSyntaxException instead.
        return gson.fromJson(jsonContent, BundleInfo.class);
    }

    /**
     * 读取 json 文件文本
     */
    public static String readBundleText(Context context, String jsonPath, boolean isOfficial) {
        StringBuilder builder = new StringBuilder();
        try {
            BufferedReader bufferedReader;
            if (isOfficial) {
                AssetManager assetManager = context.getAssets();
                bufferedReader = new BufferedReader(new InputStreamReader(assetManager.open(jsonPath)));
            } else {
                File file = new File(jsonPath);
                FileInputStream fis = new FileInputStream(file);
                bufferedReader = new BufferedReader(new InputStreamReader(fis));
            }

            String text;
            // Line breaks are dropped while appending. JSON treats them as whitespace, so parsing
            // is unaffected.
            while ((text = bufferedReader.readLine()) != null) {
                builder.append(text);
            }

        } catch (IOException e) {
            // On an IOException, the text read so far, possibly none, is returned instead of the
            // error being thrown.
            e.printStackTrace();
        }

        return builder.toString();


    }
}
