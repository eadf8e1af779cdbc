/*
 * Builds a query string of name=value pairs and sends it over HttpURLConnection. A POST puts the
 * pairs both in the URL and in the body; a GET sends the URL as given. Two entry points use this:
 * fetchJson returns the parsed JSON or null, and postJson lets the caller choose the timeout and
 * lets JSON parse errors escape. Transport failures become the marker strings "UnknownHost" or
 * "SSLHandshake", or an empty string, and lastError keeps the raw text so callers can tell why
 * parsing failed. Https connections get a socket factory that turns on only TLS 1.2.
 */
package app.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public final class RequestParams {

    /**
     * Pairs add up for the life of the object and are never cleared, so each request sends every
     * pair added so far.
     */
    private final StringBuilder params = new StringBuilder();
    /**
     * Set by fetchJson only when parsing fails, and by postJson on every call; ApiRequest compares
     * it with "UnknownHost".
     */
    String lastError = null;

    /**
     * Restricts https connections to TLS 1.2.
     */
    private static void enableTls12(final String endPoint, final HttpURLConnection conn) {
        try {
            if (endPoint.startsWith("https")) {
                final HttpsURLConnection sc = (HttpsURLConnection) conn;
                sc.setSSLSocketFactory(new Tls12SocketFactory(sc.getSSLSocketFactory()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * sends a request to server without parsing the response.
     */
    private String sendRequest(String endPoint, boolean post) {
        HttpURLConnection conn = null;
        try {
            if (post) {
                // With parameters, the URL becomes endPoint?a=1&b=2, and the same a=1&b=2 is also
                // written as the body below.
                conn = (HttpURLConnection) (params.length() > 0 ? new URL(
                        new StringBuilder(endPoint).append("?").append(params).toString()) :
                        new URL(endPoint)).openConnection();
                enableTls12(endPoint, conn);

                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setUseCaches(false);
                conn.setRequestProperty("User-Agent", "v8");
                // Fixed 28-second read and connect timeouts for POST, against 65 seconds for GET.
                conn.setReadTimeout(28000);
                conn.setConnectTimeout(28000);


                // Writing the body before reading the input stream is required, because
                // getInputStream completes the request.
                PrintWriter out = new PrintWriter(conn.getOutputStream());
                if (params.length() > 0) {
                    out.write(params.toString());
                    out.flush();
                }

                out.close();
                BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                final StringBuilder sb = new StringBuilder();
                String line;
                while ((line = rd.readLine()) != null) {
                    sb.append(line);
                }
                try {
                    rd.close();
                } catch (Exception ignore) {
                }
                return sb.toString();
            }
            conn = (HttpURLConnection) (new URL(endPoint)).openConnection();
            enableTls12(endPoint, conn);

            conn.setUseCaches(false);
            conn.setInstanceFollowRedirects(true);
            conn.setReadTimeout(65000);
            conn.setConnectTimeout(65000);
            conn.setRequestProperty("User-Agent", "v8");
            // Forces the request and the status read. HttpURLConnection throws from getInputStream
            // for 4xx and 5xx statuses, and that lands in the generic catch, giving "".
            conn.getResponseCode();
            conn.getResponseMessage();
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            try {
                return reader.readLine();
            } catch (Exception alpha) {
                alpha.printStackTrace();
                return "";
            } finally {
                reader.close();
            }
        } catch (UnknownHostException ehost) {
            // These marker strings are not JSON, so fetchJson fails to parse them and leaves them
            // in lastError.
            return "UnknownHost";
        } catch (SSLHandshakeException essl) {
            return "SSLHandshake";
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        } finally {
            // The connection is disconnected on every path, including the early returns above.
            if (conn != null) conn.disconnect();
        }
    }

    public final void putString(final String name, final String value) {
        if (params.length() > 0) params.append("&");
        // Names and values are appended as given, without URL encoding, so callers must pass text
        // that is already safe in a query string.
        params.append(name).append("=").append(value);
    }

    public final void put(final String name, final String value) {
        putString(name, value);
    }

    /**
     * Takes the value first and the name second, unlike put(String, String).
     */
    public final void putValue(final long value, final String name) {
        putLong(value, name);
    }

    public final void putLong(final long value, final String name) {
        if (params.length() > 0) params.append("&");
        params.append(name).append("=").append(value);

    }

    public final void put(final long value, final String name) {
        putLong(value, name);
    }

    public final void putInt(final int value, final String name) {
        if (params.length() > 0) params.append("&");
        params.append(name).append("=").append(value);
    }

    /**
     * Same request shapes as sendRequest, but with both timeouts set to the caller's value in
     * milliseconds. It throws JSONException instead of returning null when the reply is not JSON.
     */
    public final JSONObject postJson(final String endPoint,
                                     final int timeout, boolean post) throws Exception {
        HttpURLConnection conn = null;
        // This default stays when an unresolved host or a connect timeout is caught, so those
        // cases both come out as "UnknownHost".
        String result = "UnknownHost";
        try {
            if (post) {
                conn = (HttpURLConnection) (params.length() > 0 ? new URL(
                        new StringBuilder(endPoint).append("?").append(params).toString()) :
                        new URL(endPoint)).openConnection();
                enableTls12(endPoint, conn);

                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setUseCaches(false);
                conn.setRequestProperty("User-Agent", "v8");
                conn.setReadTimeout(timeout);
                conn.setConnectTimeout(timeout);


                PrintWriter out = new PrintWriter(conn.getOutputStream());
                if (params.length() > 0) {
                    out.write(params.toString());
                    out.flush();
                }

                out.close();
                BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                final StringBuilder sb = new StringBuilder();
                String line;
                while ((line = rd.readLine()) != null) {
                    // append every line we get to cache
                    sb.append(line);
                }
                try {
                    rd.close();
                } catch (Exception ignore) {
                }

                // grab everything
                result = sb.toString();
            } else {

                conn = (HttpURLConnection) (new URL(endPoint)).openConnection();
                enableTls12(endPoint, conn);

                conn.setInstanceFollowRedirects(true);
                conn.setReadTimeout(timeout);
                conn.setConnectTimeout(timeout);
                conn.setUseCaches(false);
                conn.setRequestProperty("User-Agent", "v8");
                conn.getResponseCode();
                conn.getResponseMessage();
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                try {
                    result = reader.readLine();
                } catch (Exception e) {
                    e.printStackTrace();
                    result = "";
                } finally {
                    reader.close();
                }
            }


        } catch (UnknownHostException ehost) {
            // failed to resolve host
        } catch (ConnectTimeoutException ect) {
            // keeps the default result
        } catch (SSLHandshakeException essl) {
            result = "SSLHandshake";
        } catch (Exception ex) {
            ex.printStackTrace();
            result = "";
        } finally {
            if (conn != null) conn.disconnect();
        }


        // Stored even on success, so after a good reply lastError holds the whole reply text.
        lastError = result;
        // Empty text or a marker string makes this throw JSONException to the caller.
        return new JSONObject(result);
    }

    /**
     * loads JSON data from endPoint.
     *
     * @return JSONObject if success,  otherwise null.
     */
    public final JSONObject fetchJson(String endPoint, boolean post) {

        // Stays null if sendRequest itself throws, so lastError becomes null in that case.
        String result = null;
        JSONObject json = null;
        try {
            result = sendRequest(endPoint, post);
            params.toString();
            // A body that starts with a JSON object but has trailing text can still parse, since
            // org.json stops at the end of the first value.
            json = new JSONObject(result);
        } catch (Exception e) {
            lastError = result;
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Wraps another SSLSocketFactory. Every createSocket overload limits the new socket to
     * TLSv1.2, and the cipher suite lists come from the wrapped factory unchanged.
     */
    public static final class Tls12SocketFactory extends SSLSocketFactory {
        SSLSocketFactory delegate;

        public Tls12SocketFactory(SSLSocketFactory base) {
            this.delegate = base;
        }

        @Override
        public final Socket createSocket(final Socket s, final String host, final int port, boolean autoClose) throws IOException {
            SSLSocket ss = (SSLSocket) delegate.createSocket(s, host, port, autoClose);
            // The cast relies on the wrapped factory producing SSLSocket instances; otherwise a
            // ClassCastException reaches the caller.
            ss.setEnabledProtocols(new String[]{"TLSv1.2"});
            return ss;
        }

        @Override
        public final Socket createSocket(final String host, final int port) throws
                IOException, UnknownHostException {
            SSLSocket ss = (SSLSocket) delegate.createSocket(host, port);
            ss.setEnabledProtocols(new String[]{"TLSv1.2"});
            return ss;

        }

        @Override
        public final String[] getSupportedCipherSuites() {
            return delegate.getSupportedCipherSuites();
        }

        @Override
        public final Socket createSocket(final String host, final int port,
                                         final InetAddress localHost, final int localPort)
                throws IOException, UnknownHostException {
            SSLSocket ss = (SSLSocket) delegate.createSocket(host, port, localHost, localPort);
            ss.setEnabledProtocols(new String[]{"TLSv1.2"});
            return ss;
        }

        @Override
        public final Socket createSocket(final InetAddress host, final int port) throws IOException {
            SSLSocket ss = (SSLSocket) delegate.createSocket(host, port);
            ss.setEnabledProtocols(new String[]{"TLSv1.2"});
            return ss;
        }

        @Override
        public final Socket createSocket(final InetAddress address, final int port,
                                         final InetAddress localAddress, final int localPort)
                throws IOException {
            SSLSocket ss = (SSLSocket) delegate.createSocket(address, port, localAddress, localPort);
            ss.setEnabledProtocols(new String[]{"TLSv1.2"});
            return ss;
        }

        @Override
        public final String[] getDefaultCipherSuites() {
            return delegate.getDefaultCipherSuites();
        }
    }


}
