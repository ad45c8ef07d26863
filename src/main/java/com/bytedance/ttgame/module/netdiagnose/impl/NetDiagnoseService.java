package com.bytedance.ttgame.module.netdiagnose.impl;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.bytedance.ttgame.module.netdiagnose.api.INetDiagnoseService;

/** Reads the device's IPv4 address from its Wi-Fi connection. */
public class NetDiagnoseService implements INetDiagnoseService {
    /**
     * Returns the Wi-Fi IPv4 address as dotted text, or an empty address when there is none.
     */
    @Override
    public IPAddress getIPAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wifi == null || wifi.getConnectionInfo() == null ? 0 : wifi.getConnectionInfo().getIpAddress();
        if (ip == 0) {
            return new IPAddress("");
        }
        // The address is kept little-endian: its lowest byte is the first part.
        return new IPAddress((ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >>> 24));
    }
}
