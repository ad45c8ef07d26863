/*
 * Supplies the account SDK's configuration: passport host, app context, a network client, a log
 * monitor and fixed feature flags. The network client turns each GET or POST into a synchronous
 * Retrofit call. It converts the caller's headers into Header objects on the way in, and converts
 * the ApiResponse2 back into a NetworkResponse on the way out. The monitor forwards events to
 * SdkCoreData's log channel, and user and session identifiers to AppLog and TeaAgent.
 */
package pelnefen.toutiao;

import android.content.Context;

import com.bytedance.retrofit2.Call;
import com.bytedance.ttgame.framework.module.network.IRetrofit;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.sdk.module.account.api.AuthorizeApi;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.TeaAgent;

import app.main.ApiResponse2;
import app.main.Header;
import app.main.CertErrorChecker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AccountEnvironment implements AccountConfig {
    private Context appContext;

    public AccountEnvironment(Context context) {
        this.appContext = context;
    }

    @Override
    public String getPassportHost() {
        return ChannelConstants.getHostToPassport();
    }

    @Override
    public NetworkClient getNetwork() {
        return new NetworkClient() {
            @Override
            public NetworkResponse executeGet(int socketTimeOut, String url, List<NetworkParam> headers) throws Exception {
                // A new Retrofit instance is created per request, with the full request URL as its
                // base URL.
                IRetrofitService seekService = ServiceManager.get().getService(IRetrofitService.class);
                String baseUrl = url;
                IRetrofit retrofit = seekService.createNewRetrofit(baseUrl);
                Call<String> call = retrofit.create(AuthorizeApi.class).ttAccountWithPassportGet(true, url, null, toNetworkParams(headers), null);
                // execute() is synchronous, so this method blocks the calling thread until the
                // request finishes; any exception reaches the caller through the throws clause.
                ApiResponse2<String> apiResponse = new ApiResponse2<>(call.execute());
                return toResponse(apiResponse);
            }

            @Override
            public NetworkResponse executePost(int socketTimeOut, String url, Map<String, String> params, List<NetworkParam> headers) throws Exception {

                IRetrofitService seekService = ServiceManager.get().getService(IRetrofitService.class);
                String baseUrl = url;
                IRetrofit retrofit = seekService.createNewRetrofit(baseUrl);
                // POST form parameters go through unchanged; only the headers are converted.
                Call<String> call = retrofit.create(AuthorizeApi.class).ttAccountWithPassportPost(true, url, toNetworkParams(headers), params);
                ApiResponse2<String> apiResponse = new ApiResponse2<>(call.execute());
                return toResponse(apiResponse);
            }

            @Override
            public NetworkResponse postFile(int socketTimeOut, String url, Map<String, String> headers, String key,
                                            String filePath, List<NetworkParam> params) throws Exception {
                return null;
            }

            @Override
            public int checkResponseException(Context context, Throwable e) {
                // Returns 0 for a null throwable or for any error CertErrorChecker does not
                // classify as an invalid certificate date; that case yields -100030.
                int ret = 0;
                if (e != null) {
                    if (CertErrorChecker.isCertDateInvalid(e.getMessage())) {
                        ret = -100030;
                    }
                }
                return ret;
            }
        };
    }

    @Override
    public Context getApplicationContext() {
        return appContext;
    }

    @Override
    public NetworkMonitor getMonitor() {
        return new NetworkMonitor() {
            @Override
            public void onEvent(String tag, JSONObject json) {
                SdkCoreData.getInstance().sendLog(tag, json);
            }

            @Override
            public void setAppLogInfo(long uId, String entry) {
                // Hands the user id to AppLog and the entry string to TeaAgent as its session key.
                AppLog.setUserId(uId);
                TeaAgent.setSessionKey(entry);
            }
        };
    }

    @Override
    public boolean isSaveLoginInfo() {
        // Fixed flags: login info is not saved, secure captcha is off, and multiple logins are
        // supported.
        return false;
    }

    @Override
    public boolean isSecureCaptchaEnabled() {
        return false;
    }

    @Override
    public boolean isSupportMultiLogin() {
        return true;
    }

    @Override
    public AgeVerifier getIBdTruing() {
        // A fresh DefaultAgeVerifier is returned on each call, and getISec likewise returns a new
        // PassThroughSecurity each time.
        return new DefaultAgeVerifier();
    }

    @Override
    public SecurityProvider getISec() {
        return new PassThroughSecurity();
    }

    /**
     * Copies each NetworkParam name/value pair into a Header, keeping order. headers must be
     * non-null; an empty list yields an empty result.
     */
    private List<Header> toNetworkParams(List<NetworkParam> headers) {
        List<Header> resultHeader = new ArrayList<>();
        for (int i = 0; i < headers.size(); i++) {
            resultHeader.add(new Header(headers.get(i).getName(), headers.get(i).getValue()));
        }
        return resultHeader;
    }

    /**
     * A null response gives a null NetworkResponse.
     */
    private NetworkResponse toResponse(ApiResponse2 response) {
        NetworkResponse resultRsp = null;
        if (response != null) {
            String okUrl = "";
            // Defaults apply when there is no raw response, so the result is NetworkResponse("",
            // -1, headers, body).
            int retStatus = -1;
            if (response.getRawResponse() != null) {
                okUrl = response.getRawResponse().getUrl();
                retStatus = response.getRawResponse().getStatus();
            }

            List header = new ArrayList<NetworkParam>();
            List<Header> tempHeader = response.getHeaders();
            // A null or empty header list produces an empty list, and null entries inside it are
            // skipped.
            if (tempHeader != null && tempHeader.size() > 0) {
                for (Header cur : tempHeader) {
                    if (cur != null) {
                        header.add(new NetworkParam(cur.getName(), cur.getValue()));
                    }
                }
            }
            // The cast to String matches the Call<String> requests issued above.
            resultRsp = new NetworkResponse(okUrl, retStatus, header, (String) response.getBody());
        }
        return resultRsp;
    }
}
