package com.bytedance.ttgame.module.netdiagnose.api;

import android.content.Context;

import com.bytedance.ttgame.framework.module.spi.IService;

/** Network diagnosis: the device's addresses. */
public interface INetDiagnoseService extends IService {
    /**
     * A missing IPv4 address shows as an empty string, not null.
     */
    IPAddress getIPAddress(Context context);

    /** The device's addresses; an empty string where it has none. */
    class IPAddress {
        private final String ipv4Address;

        public IPAddress(String ipv4Address) {
            this.ipv4Address = ipv4Address;
        }

        public String getIpv4Address() {
            return ipv4Address;
        }
    }
}
