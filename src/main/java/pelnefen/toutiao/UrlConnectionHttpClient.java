/*
 * Implements HttpClient with HttpURLConnection, running each get or post on the shared network I/O
 * executor so callers do not block. The worker performs the request synchronously and calls back
 * on that worker thread: onResponse with the whole body when the status is 200, onFailed with the
 * status and an empty message for any other status, and onFailed with -1 and the exception text
 * for a malformed URL or I/O error. The connection is disconnected in finally whenever it was
 * opened.
 */
package pelnefen.toutiao;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import com.bytedance.ttgame.framework.module.network.AppExecutors;

public class UrlConnectionHttpClient implements HttpClient {

    /**
     * Connect and read timeouts are 60 seconds each, so a silent server fails after up to a minute
     * per phase.
     */
    private static final int CONNECT_TIMEOUT = 60 * 1000;
    private static final int IO_TIMEOUT = 60 * 1000;

    private static void doGet(String url, HttpCallback httpCallback) {
        executeGet(url, httpCallback);
    }

    @Override
    public void get(final String url,
            final HttpCallback httpCallback) {
        // Returns at once; the callback fires later on the executor thread.
        AppExecutors.getInstance().networkIO().execute(() -> doGet(url, httpCallback));
    }

    private static void doPost(String url, Map params, HttpCallback httpCallback) {
        executePost(url, params, httpCallback);
    }

    @Override
    public void post(final String url,
            final Map<String, String> params,
            final HttpCallback httpCallback) {
        AppExecutors.getInstance().networkIO().execute(() -> doPost(url, params, httpCallback));
    }

    private static void executeGet(String url, HttpCallback httpCallback) {
        PipoLogger.d("{PipoPay}", "get:" + url);
        HttpURLConnection conn = null;
        try {
            URL getUrl = new URL(url);
            conn = (HttpURLConnection) getUrl.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(IO_TIMEOUT);
            // Only 200 counts as success; other 2xx codes such as 204 go to onFailed.
            if (conn.getResponseCode() == 200) {
                InputStream is = conn.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                StringBuffer result = new StringBuffer();
                String temp;
                // readLine strips line breaks, so a multi-line body is joined without separators,
                // e.g. lines "a" and "b" arrive as "ab".
                while ((temp = br.readLine()) != null) {
                    result.append(temp);
                }
                br.close();
                is.close();
                httpCallback.onResponse(result.toString());
            } else {
                httpCallback.onFailed(conn.getResponseCode(), "");
            }
        } catch (MalformedURLException e) {
            if (httpCallback != null) {
                httpCallback.onFailed(-1, e.getLocalizedMessage());
            }
        } catch (IOException e) {
            if (httpCallback != null) {
                httpCallback.onFailed(-1, e.getLocalizedMessage());
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void executePost(String url, Map<String, String> params, HttpCallback httpCallback) {
        PipoLogger.d("{PipoPay}", "post:" + url);
        HttpURLConnection conn = null;
        // Builds a form-style body: keys raw, values UTF-8 encoded and joined with '&', e.g. {a=x
        // y, b=1} becomes a=x+y&b=1 in map iteration order.
        StringBuffer values = new StringBuffer();
        try {
            for (String key : params.keySet()) {
                // Separator goes before every pair except the first.
                if (values.length() != 0) {
                    values.append("&");
                }
                try {
                    values.append(key).append("=").append(URLEncoder.encode(params.get(key), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            URL postUrl = new URL(url);
            conn = (HttpURLConnection) postUrl.openConnection();
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");
            // Length is the character count of the built body.
            conn.setRequestProperty("Content-Length", String.valueOf(values.length()));
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(IO_TIMEOUT);
            conn.setDoInput(true);
            // setDoOutput must be set before getOutputStream so the body can be written.
            conn.setDoOutput(true);
            PrintWriter writer = new PrintWriter(conn.getOutputStream());
            writer.write(values.toString());
            writer.flush();
            // The body must be fully written and closed before getResponseCode reads the reply.
            writer.close();
            if (conn.getResponseCode() == 200) {
                InputStream is = conn.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                StringBuffer result = new StringBuffer();
                String temp;
                while ((temp = br.readLine()) != null) {
                    result.append(temp);
                }
                br.close();
                is.close();
                httpCallback.onResponse(result.toString());
            } else {
                // Non-200 replies report the status with an empty message; the body is not read.
                httpCallback.onFailed(conn.getResponseCode(), "");
            }
        } catch (MalformedURLException e) {
            if (httpCallback != null) {
                httpCallback.onFailed(-1, e.getLocalizedMessage());
            }
        } catch (IOException e) {
            // Covers connect and read timeouts too, since SocketTimeoutException is an
            // IOException.
            if (httpCallback != null) {
                httpCallback.onFailed(-1, e.getLocalizedMessage());
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

}
