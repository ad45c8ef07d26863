// Small working replacement for the maker's resource-package client (not in the tree): it
// downloads a channel's package zip from the game server and unpacks it. See stubs/SERVER.md.
package com.gsdk.standin.rn;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * GET <server>/gumiho/package/<channel>.zip, unpacked into <dir>/<channel>/ (a package holds
 * <channel>.bundle and its bundle.json). The old copy is replaced only once the new one is whole.
 */
public class ChannelPackageClient {
    private final String server;
    private final File dir;

    public ChannelPackageClient(String server, File dir) {
        this.server = server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
        this.dir = dir;
    }

    /** Downloads and unpacks the channel's package; throws when the server has none or it is broken. */
    public File update(String channel) throws IOException {
        URL url = new URL(server + "/gumiho/package/" + URLEncoder.encode(channel, "UTF-8") + ".zip");
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(30000);
        try {
            if (connection.getResponseCode() != 200) {
                throw new IOException("package " + channel + ": HTTP " + connection.getResponseCode());
            }
            File staging = new File(dir, channel + ".part");
            deleteAll(staging);
            try (ZipInputStream zip = new ZipInputStream(connection.getInputStream())) {
                for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                    File out = new File(staging, entry.getName());
                    if (!out.getCanonicalPath().startsWith(staging.getCanonicalPath() + File.separator)) {
                        throw new IOException("bad entry " + entry.getName());
                    }
                    if (entry.isDirectory()) {
                        out.mkdirs();
                        continue;
                    }
                    out.getParentFile().mkdirs();
                    copy(zip, out);
                }
            }
            File target = new File(dir, channel);
            deleteAll(target);
            if (!staging.renameTo(target)) {
                throw new IOException("cannot move " + staging + " to " + target);
            }
            return target;
        } finally {
            connection.disconnect();
        }
    }

    private static void copy(InputStream in, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
    }

    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }
}
