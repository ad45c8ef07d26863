/*
 * Gson-mapped model of a bundle.json file that holds the bundle version and minimum SDK version as
 * strings.
 */
package app.optional.rn;

import com.google.gson.annotations.SerializedName;

public class BundleInfo {

    @SerializedName("min_sdk_version")
    public String minSdkVersion;

    @SerializedName("version")
    public String version;

}
