/*
 * Mutable holder of the identifiers, credentials, token and server URLs that
 * WsChannelClient.connect reads.
 */
package optional.im;

import java.util.List;

public class ConnectInfo {
    public int appId;
    public int sdkVersion;
    public String appKey;
    public String deviceId;
    public String secretKey;
    public String token;
    public List<String> urls;
}
