/*
 * Performs HTTP GET transfers through HttpURLConnection in three ways: into memory (fetchBytes),
 * straight into a target file (downloadFile), or into a temporary file that is then renamed
 * (downloadToFile). loadResource maps a name prefix to one of the configured hosts and fetches the
 * rest of the name from it. downloadNamed and downloadNamedTo build their address under
 * Config.spDir. Failure reporting differs: loadResource and the downloadNamed pair turn errors
 * into null or false, while fetchBytes and downloadToFile print the exception and rethrow it.
 */
package app.net;

import util.ImageLoadOptions;
import com.velbetro.sayhi.Config;
import app.domino.lobby.HelperUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class ResourceDownloader {

    /**
     * Writes directly to the target file, so an interrupted transfer can leave partial content
     * behind. It returns true only when every read and write finished without an IOException.
     */
    private static boolean downloadFile(final File file, final String address) {
        try {
            final URL url;
            url = new URL(address);
            final var connection = (HttpURLConnection) url.openConnection();
            // Uses 20-second connect and read timeouts, twice the 10 seconds used by fetchBytes
            // and downloadToFile.
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            connection.setRequestMethod("GET");
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(true);
            connection.setDoInput(true);

            // Try-with-resources closes both streams before the finally block disconnects.
            try (final var input = new BufferedInputStream(connection.getInputStream());
                 final var output = new BufferedOutputStream(new FileOutputStream(file))) {

                byte[] data = new byte[1024];
                int count;
                while ((count = input.read(data)) > 0) {
                    output.write(data, 0, count);
                }

                output.flush();
            } finally {
                connection.disconnect();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * sp has the form "prefix_rest". The prefix picks a host and rest is appended to it, so
     * "g-st_a.png" fetches from Config.cdnHostK plus "a.png".
     */
    public static byte[] loadResource(String sp) {
        if (sp == null) return null;
        // Rejects a name with no underscore (index -1) and one with a leading underscore (index
        // 0), so the prefix always has at least one character. The split is at the first
        // underscore: "uhp_a_b.png" gives prefix "uhp" and rest "a_b.png".
        if (sp.indexOf("_") <= 0) return null;

        String[] parts = null;
        int i = sp.indexOf("_");
        if (i != -1) {
            parts = new String[2];
            parts[0] = sp.substring(0, i);
            parts[1] = sp.substring(i + 1);
        }

        try {
            // "hi-icon" and "a-u" both resolve to Config.cdnIconHost; a prefix not listed here
            // falls through to null.
            if (parts[0].equals("hi-icon")) {
                return fetchBytes(
                        HelperUtils.appendAndBuild(new StringBuilder(), Config.cdnIconHost, parts[1])
                );
            } else if (parts[0].equals("a-u")) {
                return fetchBytes(
                        HelperUtils.appendAndBuild(new StringBuilder(), Config.cdnIconHost, parts[1])
                );
            } else if (parts[0].equals("g-st")) {
                return fetchBytes(
                        HelperUtils.appendAndBuild(new StringBuilder(), Config.cdnHostK, parts[1])
                );
            } else if (parts[0].equals("hi-plugin")) {
                return fetchBytes(
                        HelperUtils.appendAndBuild(new StringBuilder(), Config.cdnHostP, parts[1])
                );
            } else if (parts[0].equals("pluginroid")) {
                return fetchBytes(
                        HelperUtils.appendAndBuild(new StringBuilder(), Config.cdnHostL, parts[1])
                );
            } else if (parts[0].equals("uhp")) {
                return fetchBytes(
                        HelperUtils.appendAndBuild(new StringBuilder(), Config.cdnHostM, parts[1])
                );
            } else if (parts[0].equals("urpo")) {
                return fetchBytes(
                        HelperUtils.appendAndBuild(new StringBuilder(), Config.cdnHostQ, parts[1])
                );
            }
        } catch (AssertionError | Exception ignore) {

        }
        return null;

    }

    public static byte[] fetchBytes(final String address) throws Exception {

        HttpURLConnection connection = null;
        InputStream dis = null;
        try {
            connection = (HttpURLConnection) new URL(address).openConnection();

            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setUseCaches(false);
            connection.setRequestMethod("GET");
            connection.setInstanceFollowRedirects(true);
            connection.setDoInput(true);

            dis = connection.getInputStream();
            // create the input stream to download
            final BufferedInputStream in = new BufferedInputStream(dis, 8190);
            final var byteBuf = new ByteArrayOutputStream();
            final byte[] tmpArr = new byte[128];
            int offset;
            // Only -1 ends the loop, so a read that returns 0 bytes keeps it going.
            while ((offset = in.read(tmpArr)) >= 0) {
                byteBuf.write(tmpArr, 0, offset);
            }
            final byte[] byteArr = byteBuf.toByteArray();
            try {
                in.close();
            } catch (Exception ignore) {
            }
            // An empty body yields null, so a null from fetchBytes means an empty response, while
            // network failures throw instead.
            if (byteArr == null || byteArr.length <= 0) {
                return null;
            }
            return byteArr;

        } catch (Exception e) {
            e.printStackTrace();
            // The exception is rethrown after printing, and the finally block still closes the
            // stream and disconnects.
            throw e;
        } finally {
            try {
                if (dis != null) dis.close();
                if (connection != null) connection.disconnect();
            } catch (Exception ignore) {
            }

        }
    }

    public static void downloadToFile(final String root, final String resName, final String url) throws Exception {
        InputStream dis = null;
        HttpURLConnection connection = null;
        // The temporary file sits in the same root as the final one, so the later rename stays
        // inside one directory: "x.zip" is written first as "x.zip.tmp".
        File tmp = new File(root, ImageLoadOptions.concat(resName, ".tmp"));
        try {
            URL conurl = new URL(url);
            connection = (HttpURLConnection) conurl.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("GET");
            connection.setInstanceFollowRedirects(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);

            dis = connection.getInputStream();
            // create the input stream to download
            final BufferedInputStream in = new BufferedInputStream(dis, 4096);
            final FileOutputStream out = new FileOutputStream(tmp);
            byte[] data = new byte[4096];
            int count;
            try {
                while ((count = in.read(data, 0, 4096)) != -1) {
                    out.write(data, 0, count);
                }
            } finally {
                out.close();
            }

            try {
                in.close();
                out.close();
            } catch (Exception ignore) {}

            // The final name is created only by this rename after the full write, so a failed
            // transfer never appears under resName.
            if (!tmp.renameTo(new File(root, resName))) {
                throw new IOException("Could not rename " + tmp + " to " + resName);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The partial temporary file is removed before rethrowing, so a retry starts from a
            // fresh file.
            if (tmp.exists()) {
                tmp.delete();
            }
            throw e;
        } finally {
            try {
                if (dis != null) dis.close();
                if (connection != null) connection.disconnect();
            } catch (Exception ignore) {
            }
        }
    }

    public static boolean downloadNamed(final String dest, final String name) {
        // The same name serves as the remote path under Config.spDir and as the local file name;
        // downloadNamedTo lets the two differ.
        String url = HelperUtils.appendAndBuild(new StringBuilder(), Config.spDir, name);
        File file = new File(dest, name);
        return downloadFile(file, url);
    }

    public static boolean downloadNamedTo(final String dest, final String src, final String target) {
        String url = HelperUtils.appendAndBuild(new StringBuilder(), Config.spDir, src);
        File file = new File(dest, target);
        return downloadFile(file, url);
    }
}
