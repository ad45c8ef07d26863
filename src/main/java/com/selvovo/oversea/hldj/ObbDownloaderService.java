/*
 * Configures the expansion-file DownloaderService base class by returning this class's salt array,
 * its public key string and the class name of ObbAlarmReceiver.
 */
package com.selvovo.oversea.hldj;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class ObbDownloaderService extends DownloaderService {
    public static final String BASE64_PUBLIC_KEY = "BASE64_PUBLIC_KEY_PLACEHOLDER";
    public static final byte[] SALT = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    @Override
    public byte[] getSALT() {
        return SALT;
    }

    @Override
    public String getAlarmReceiverClassName() {
        // Given as a name string rather than a Class object, taken from the class literal.
        return ObbAlarmReceiver.class.getName();
    }

    @Override
    public String getPublicKey() {
        return BASE64_PUBLIC_KEY;
    }
}
