/*
 * Declares the HTTP calls the deep-link code makes and a default implementation built on
 * HttpURLConnection. Both working DEFAULT requests copy paramMap entries into request headers, use
 * a fixed 5000 ms connect timeout, return the response body only on status 200 and otherwise
 * return null. Exceptions inside them are printed rather than thrown. The three-argument post in
 * DEFAULT sends no request and returns null.
 */
package com.bytedance.ug.sdk.deeplink.interfaces;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public interface INetwork {
    String get(String url, Map<String, String> paramMap, boolean json, long timeout) throws Exception;
    String post(String url, Map<String, String> paramMap, byte[] data, boolean json, String contentType, boolean flag) throws Exception;
    String post(String url, Map<String, String> paramMap, boolean json) throws Exception;
    INetwork DEFAULT = new INetwork() {
        @Override
        public String get(String url, Map<String, String> paramMap, boolean json, long timeout) throws Exception {
            // A malformed URL is only printed, leaving url1 null; openConnection below then throws
            // a NullPointerException, which the catch turns into a null result.
            URL url1 = null;
            try {
                url1 = new URL(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            HttpURLConnection httpURLConnection = null;
            try {
                httpURLConnection = (HttpURLConnection) url1.openConnection();
                httpURLConnection.setConnectTimeout(5000); // 5 seconds
                httpURLConnection.setRequestMethod("GET"); // get

                if (paramMap != null) {
                    for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                        httpURLConnection.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }
                // Any status other than 200, such as 204 or 404, falls through to return null
                // without reading a body.
                if (httpURLConnection.getResponseCode() == 200) {
                    InputStream inputStream = httpURLConnection.getInputStream();
                    return readStream(inputStream);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public String post(String urlStr, Map<String, String> paramMap, byte[] data, boolean json, String contentType, boolean flag) throws Exception {
            URL url = null;
            try {
                url = new URL(urlStr);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            try {
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                if (paramMap != null) {
                    for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                        connection.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }
                // 5 seconds
                connection.setConnectTimeout(5000);
                // Allow Inputs & Outputs
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setUseCaches(false);
                // POST
                connection.setRequestMethod("POST");
                // Headers
                connection.setRequestProperty("Content-Type", contentType);

                connection.setInstanceFollowRedirects(true);

                // The body is written after connect; a null data array makes write throw, and the
                // catch then reports it and the method returns null.
                connection.connect();
                DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                out.write(data);
                out.flush();
                out.close();
                if (connection.getResponseCode() == 200) {
                    InputStream is = connection.getInputStream();
                    return readStream(is);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public String post(String url, Map<String, String> paramMap, boolean json) throws Exception {
            // Sends no request and always returns null.
            return null;
        }

        // Copies the stream one byte at a time until read returns -1, then decodes the collected
        // bytes with the platform default charset.
        private String readStream(InputStream is)
                throws IOException {
            ByteArrayOutputStream bo = new java.io.ByteArrayOutputStream();
            int i = is.read();
            while (i != -1) {
                bo.write(i);
                i = is.read();
            }
            return bo.toString();
        }

    };
}
