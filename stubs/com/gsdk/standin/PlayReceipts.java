// Part of the Google Play billing stand-in and the pay platform's stand-in (neither is rebuilt):
// the purchase tokens that the billing stand-in issues, which the receipt check of the game
// server stand-in verifies, as a server verifies Play's signed receipts.
package com.gsdk.standin;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class PlayReceipts {
    private static final byte[] STAND_IN_SECRET = "play-billing-stand-in".getBytes(StandardCharsets.UTF_8);

    private PlayReceipts() {
    }

    /** The token of a purchase: an HMAC over the product, the obfuscated account id and Play's order id. */
    public static String token(String productId, String accountId, String playOrderId) {
        // Play issues opaque purchase tokens, which a server checks through its Developer API or
        // the RSA signature on the purchase data; this stub instead derives each token as an HMAC,
        // which the receipt check recomputes.
        return hmac("token|" + productId + "|" + accountId + "|" + playOrderId);
    }

    /** An HMAC-SHA256 of the text with the stand-ins' secret, in hex. */
    public static String hmac(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(STAND_IN_SECRET, "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
