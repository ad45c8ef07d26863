package app.toutiao;

import java.util.ArrayList;
import java.util.List;

/** How often the session token is refreshed, whether it is signed, and the hosts it is refreshed on. */
public class TokenRefreshConfig {
    /**
     * Milliseconds between beats. 0 or less turns the periodic refresh off.
     */
    long updateInterval;
    boolean tokenSign;
    final List<String> hostList = new ArrayList<>();

    public TokenRefreshConfig setUpdateInterval(long updateInterval) {
        this.updateInterval = updateInterval;
        return this;
    }

    public TokenRefreshConfig setTokenSign(boolean tokenSign) {
        this.tokenSign = tokenSign;
        return this;
    }

    /**
     * Hosts are appended, so a second call keeps both lists, duplicates included.
     */
    public TokenRefreshConfig addHostList(List<String> hosts) {
        hostList.addAll(hosts);
        return this;
    }
}
