/*
 * Stand-in for the app's servers, which can't be had here: one small working replacement for its
 * HTTP APIs, its chat, room and game websockets, its CDN and the third-party hosts that it calls.
 * OkHttp's mockwebserver and okhttp-tls do HTTP, TLS and the websocket upgrade; this class makes the
 * certificate, has it trusted, listens on port 443 of the address that the hosts file gives
 * (127.0.0.1 in stubs/hosts) and hands each request to the handler that
 * its host and path name. The handlers (the other classes of this package) compute every answer
 * from the request and the server's state (State).
 */
package server;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.json.JSONObject;

public final class Replacement {

    /** What a handler is given: the host, the path without its query, the parameters, the request. */
    public static final class Call {
        public final String host;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final RecordedRequest request;
        public final byte[] body;

        Call(RecordedRequest request) {
            this.request = request;
            String h = request.getHeader("Host");
            host = h == null ? "" : h.replaceFirst(":\\d+$", "");
            String full = request.getPath() == null ? "/" : request.getPath();
            int q = full.indexOf('?');
            path = q < 0 ? full : full.substring(0, q);
            body = request.getBody().readByteArray();
            if (q >= 0) parse(full.substring(q + 1));
            String type = request.getHeader("Content-Type");
            if (type == null || !type.startsWith("multipart/")) {
                // The app's POST sends the same pairs as URL query and as a form body.
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parse(String query) {
            for (String pair : query.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                try {
                    value = URLDecoder.decode(value, "UTF-8");
                } catch (Exception e) {
                    // a value that is not URL-encoded (the app writes some raw) stays as sent
                }
                params.put(key, value);
            }
        }

        public String get(String key) {
            return params.get(key);
        }

        public String get(String key, String fallback) {
            String value = params.get(key);
            return value == null ? fallback : value;
        }

        public long getLong(String key, long fallback) {
            try {
                return Long.parseLong(params.get(key));
            } catch (Exception e) {
                return fallback;
            }
        }
    }

    /** Answers one host + path. */
    public interface Handler {
        MockResponse handle(Call call) throws Exception;
    }

    private static final Map<String, Handler> routes = new HashMap<>();
    private static MockWebServer server;

    /** Registers the handler of "host/path"; a key ending in "/" answers every path below it. */
    public static void route(String hostAndPath, Handler handler) {
        routes.put(hostAndPath, handler);
    }

    public static MockResponse json(JSONObject answer) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(answer.toString());
    }

    /** An answer that carries only its result code. */
    public static MockResponse code(int r) {
        try {
            return json(new JSONObject().put("r", r));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts the replacement once in this JVM (Robolectric may load this class again in another
     * sandbox: the system property keeps the one server) and has its certificate trusted before the
     * app's first connection.
     */
    public static synchronized void start() throws Exception {
        if (System.getProperty("server.replacement") != null) return;
        State.load();
        AccountApi.register();
        RoomsApi.register();
        RoomSettingsApi.register();
        RoomSocket.register();
        RoomApi.register();
        GameApi.register();
        GameServer.register();
        ProfileApi.register();
        MessengerApi.register();
        Tenor.register();
        Stickers.register();
        ChatSocket.register();
        Cdn.register();
        WebGamesApi.register();

        String[] names = hostNames();
        String address = names[0];
        HeldCertificate.Builder cert = new HeldCertificate.Builder().commonName("servers' replacement");
        for (int i = 1; i < names.length; i++) cert.addSubjectAlternativeName(names[i]);
        HeldCertificate held = cert.build();
        HandshakeCertificates serverCerts = new HandshakeCertificates.Builder().heldCertificate(held).build();

        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("replacement", held.certificate());
        File store = new File("target/server/truststore.p12").getAbsoluteFile();
        store.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(store)) {
            trust.store(out, "replacement".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", store.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "replacement");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        // A connection made before this start (to no server) has already fixed the JVM's default
        // TLS context: make it anew from the trust store.
        TrustManagerFactory trusted = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trusted.init(trust);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, trusted.getTrustManagers(), null);
        SSLContext.setDefault(tls);
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());

        server = new MockWebServer();
        server.useHttps(serverCerts.sslSocketFactory(), false);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return Replacement.dispatch(request);
            }
        });
        server.start(InetAddress.getByName(address), 443);
        System.setProperty("server.replacement", address + ":443");
    }

    /** The address that the hosts file points the app's hosts at (this machine), then the names. */
    private static String[] hostNames() throws Exception {
        String file = System.getProperty("jdk.net.hosts.file", "stubs/hosts");
        StringBuilder names = new StringBuilder();
        for (String line : Files.readAllLines(Paths.get(file))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] parts = line.split("\\s+");
            if (names.length() == 0) names.append(parts[0]).append(' ');
            for (int i = 1; i < parts.length; i++) names.append(parts[i]).append(' ');
        }
        return names.toString().trim().split(" ");
    }

    static MockResponse dispatch(RecordedRequest request) {
        try {
            Call call = new Call(request);
            String key = call.host + call.path;
            Handler handler = routes.get(key);
            // the longest registered folder above the path
            while (handler == null && key.indexOf('/') >= 0) {
                key = key.substring(0, key.lastIndexOf('/', key.length() - 2) + 1);
                handler = routes.get(key);
                if (key.isEmpty()) break;
            }
            if (handler == null) return new MockResponse().setResponseCode(404);
            synchronized (State.class) {
                return handler.handle(call);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new MockResponse().setResponseCode(500);
        }
    }
}
