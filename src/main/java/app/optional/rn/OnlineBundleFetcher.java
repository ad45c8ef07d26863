/*
 * Fetches lists of bundle channel names from the server for three cases: the common bundle, the
 * activity list and the full package list. Each method builds a request map with deployment_type
 * online and an encrypted timestamp token, gets an IRnApi implementation from BrnHost, and
 * enqueues the call. It later answers the BundleLoadListener with onSuccess and a list of names,
 * or with onFailure and a message. Only a body whose code is 0 counts as success, and the
 * full-list fetch also pushes the server's mode to the host.
 */
package app.optional.rn;

import android.text.TextUtils;

import com.bytedance.retrofit2.Call;
import com.bytedance.ttgame.rn.api.IRnApi;
import com.bytedance.ttgame.rn.model.ActivityListResponse;
import com.bytedance.ttgame.rn.model.CommonResponse;
import com.bytedance.ttgame.rn.model.GeckoPackage;
import com.bytedance.ttgame.rn.model.GeckoPackageResponse;

import app.main.ApiCallback;
import app.main.ApiResponse2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OnlineBundleFetcher implements BundleSource {

    @Override
    public void fetchCommonBundles(BundleLoadListener callback) {

        // This request sends only string values; the other two requests use an Object-valued map.
        HashMap<String, String> params = new HashMap<>();
        params.put("deployment_type", "online");
        try {
            // The token is the current epoch milliseconds run through the host's getConfig (AES);
            // a failed encryption sends an empty aes_token.
            String fixedToken = String.valueOf(System.currentTimeMillis());
            params.put("aes_token", BrnHost.getInstance().getConfig(fixedToken));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // enqueue returns at once and the listener is called later from the ApiCallback, so
        // callers must not expect a result when this method returns.
        BrnHost.getInstance().getService(IRnApi.class)
                .getCommonBundle(params)
                .enqueue(new ApiCallback<CommonResponse>() {
                    @Override
                    public void onResponse(Call<CommonResponse> call,
                                                         ApiResponse2<CommonResponse> response) {
                        // A null body, a nonzero code or missing data is reported through onFailure.
                        if (response != null && response.body() != null) {
                            if (response.body().code == 0) {
                                CommonResponse result = response.body();
                                if (result.data != null) {
                                    // The list holds exactly one entry, the common channel name as
                                    // received, even if it is null or empty.
                                    List<String> ids = new ArrayList<>();
                                    ids.add(result.data.geckoCommonChannelName);
                                    callback.onSuccess(ids);
                                    return;
                                }

                            }
                        }
                        callback.onFailure("invalid common bundle response");
                    }

                    @Override
                    public void onFailure(Call<CommonResponse> call,
                                                        Throwable t) {
                        // Network or conversion errors arrive here, and the listener gets the
                        // throwable's toString, e.g. java.net.SocketTimeoutException: timeout.
                        callback.onFailure("" + t.toString());
                        t.printStackTrace();
                    }
                });
    }

    @Override
    public void fetchBundles(BundleLoadListener callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("deployment_type", "online");
        params.put("show_type", -1);
        // Role and server ids are read from PlayerSession when the request is built, so a later
        // change does not affect a request already sent.
        params.put("role_id", PlayerSession.roleId);
        params.put("server_id", PlayerSession.serverId);
        try {
            String fixedToken = String.valueOf(System.currentTimeMillis());
            params.put("aes_token", BrnHost.getInstance().getConfig(fixedToken));
        } catch (Exception e) {
            e.printStackTrace();
        }
        BrnHost.getInstance().getService(IRnApi.class)
                .getActivityList(params)
                .enqueue(new ApiCallback<ActivityListResponse>() {
                    @Override
                    public void onResponse(Call<ActivityListResponse> call,
                                                             ApiResponse2<ActivityListResponse> response) {
                        if (response != null && response.body() != null) {
                            // Only code 0 is accepted; any other code falls through to onFailure
                            // below without reading the body further.
                            if (response.body().code == 0) {
                                BrnLogger.logError("gsdk_bundle", "pull activity bundles");
                                // Turning the response into ids is left to
                                // RnConfigManager.loadActivityList, and its list is handed to the
                                // listener as returned.
                                List<String> ids = RnConfigManager.loadActivityList(response.body());
                                callback.onSuccess(ids);
                                return;
                            }
                        }
                        callback.onFailure("invalid activity list response");
                    }

                    @Override
                    public void onFailure(Call<ActivityListResponse> call,
                                                            Throwable t) {
                        // Same failure path as fetchCommonBundles: the listener gets t.toString()
                        // and the stack trace is printed.
                        callback.onFailure("" + t.toString());
                        t.printStackTrace();
                    }
                });
    }

    @Override
    public void fetchAllBundles(BundleLoadListener callback) {
        // Unlike fetchBundles, no show_type, role id or server id is sent.
        HashMap<String, Object> params = new HashMap<>();
        params.put("deployment_type", "online");

        try {
            String fixedToken = String.valueOf(System.currentTimeMillis());
            params.put("aes_token", BrnHost.getInstance().getConfig(fixedToken));
        } catch (Exception e) {
            e.printStackTrace();
        }
        BrnHost.getInstance().getService(IRnApi.class)
                .getBundleList(params)
                .enqueue(new ApiCallback<GeckoPackageResponse>() {
                    @Override
                    public void onResponse(Call<GeckoPackageResponse> call,
                                                             ApiResponse2<GeckoPackageResponse> response) {
                        // Non-zero codes and empty bodies are reported through onFailure.
                        if (response != null && response.body() != null) {
                            if (response.body().code == 0) {
                                BrnLogger.logError("gsdk_bundle", "pull activity bundles");

                                GeckoPackageResponse rsp = response.body();

                                List<String> ids = new ArrayList<>();
                                if (rsp != null && rsp.data != null) {
                                    // mode must be a decimal integer string, e.g. "2" gives 2, or
                                    // parseInt throws NumberFormatException. It is stored on the
                                    // host before the packages are read, so it is set even when
                                    // the list is empty.
                                    int mode = Integer.parseInt(rsp.data.mode);
                                    BrnHost.getInstance().setDelegateMode(mode);
                                    List<GeckoPackage> packages = rsp.data.packages;
                                    if (packages != null && packages.size() > 0) {
                                        // Packages whose channel name is null or empty are
                                        // skipped: the names a, empty and b give ids [a, b].
                                        for (int i = 0; i < packages.size(); i++) {
                                            GeckoPackage geckoPackage = packages.get(i);
                                            String channelName = geckoPackage.gecko_channel_name;
                                            if (!TextUtils.isEmpty(channelName)) {
                                                ids.add(channelName);
                                            }
                                        }
                                    }
                                }

                                // A missing data block or an empty package list still ends here as
                                // success with an empty list, not as a failure.
                                callback.onSuccess(ids);
                                return;
                            }
                        }
                        callback.onFailure("invalid bundle list response");
                    }

                    @Override
                    public void onFailure(Call<GeckoPackageResponse> call,
                                                            Throwable t) {
                        callback.onFailure("" + t.toString());
                        t.printStackTrace();
                    }
                });
    }

}
