/*
 * Resolves a host name to every address string the platform resolver returns, in that order, as
 * dotted IPv4 or IPv6 text.
 */
package app.main;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * java 自带的 DNS 解析
 */
public class DnsResolver2 {

    /**
     * 解析异常为 UnknownHostException
     */
    public static String[] resolveHost(String host) throws UnknownHostException {
        InetAddress[] inetAddresses = InetAddress.getAllByName(host);
        // On failure getAllByName throws UnknownHostException, which propagates to the caller; the
        // empty array covers only a non-throwing empty result.
        if (inetAddresses != null && inetAddresses.length > 0) {
            String[] hosts = new String[inetAddresses.length];
            for (int i = 0; i < inetAddresses.length; ++i) {
                hosts[i] = inetAddresses[i].getHostAddress();
            }
            return hosts;
        }
        return new String[0];
    }
}
