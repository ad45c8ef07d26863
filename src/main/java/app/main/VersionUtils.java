/*
 * Reads the installed package's version code and pulls a numeric build number out of a version
 * string. Both return 0 when they fail.
 */
package app.main;

import android.content.Context;

public class VersionUtils {

    public static int getVersionCode(Context context) {
        // If the package lookup throws, the trace is printed and 0 is returned.
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static int parseBuildNumber(String version) {
        // For example, "1.2_345.6" drops ".6" to give "1.2_345", splits on "_" and parses "345". A
        // string with no dot gives an empty prefix, the parse fails and the result is 0.
        int lastIndexOf = version.lastIndexOf(".");
        String prefix = "";
        if(lastIndexOf != -1) {
            prefix = version.substring(0, lastIndexOf);
        }

        String[] split = prefix.split("_");
        String buildNumberStr = "0";
        if(split.length > 0) {
            buildNumberStr = split[split.length -1];
        }
        int result = 0;
        try {
            result = Integer.parseInt(buildNumberStr);
        } catch (Exception ex){

        }

        return result;
    }
}
