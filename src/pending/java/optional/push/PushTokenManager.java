package optional.push;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.util.Pair;

import java.io.IOException;
import java.util.zip.DataFormatException;

import org.json.JSONObject;

/**
 * Declares push token handling: reading the token alone, as a pair or as a triple, per pid or per
 * Context; saving, validating, sending and reporting it; tracking whether it was sent; and
 * decoding response bytes into JSON. Decoding may throw DataFormatException or IOException.
 */
public interface PushTokenManager extends PushComponent {
    public static final String PUSH_TOKEN_SENT_KEY = "push_token_sent";
    /**
     * Not a compile-time constant: generateId runs once when the interface is initialized, and the
     * value then stays fixed for that class loader.
     */
    public static final String SOURCE_ID = IdGenerator.generateId();
    public static final String SS_PUSH_SP_NAME = "ss_push";

    JSONObject decodeResponse(byte[] bArr, boolean byteCompressed) throws DataFormatException, IOException;

    void bindService(Service service);

    String getToken();

    Pair<String, String> getTokenPair(int pid);

    String getTokenFor(Context context, int pid);

    Tuple3<String, String, String> getTokenTriple();

    boolean isActivityReady(Activity activity);

    boolean isTokenSent(Context context);

    boolean isTokenValid(Context context, String Token);

    void reportToken(Context context, PushEvent token);

    void saveToken(int type, String token, String pid);

    void saveTokenFor(Context context, int type, String token);

    void sendToken(Context context, String token, int pid, String individualId);

    void sendTokenWithExtras(Context context, String token, JSONObject extras);
}
