/*
 * Sends one server call to the URL that a subclass supplies and returns the integer in the reply's
 * "r" field as a result code, keeping the parsed reply in response. Parameters come from the
 * inherited params builder. execute goes through fetchJson, and executeWithTimeout goes through
 * postJson with a timeout chosen by the caller. When a reply can't be read and the transport
 * reported an unresolved host, the shared alternate base address is set to the primary one and the
 * call runs again.
 */
package app.net;

import static com.velbetro.sayhi.Config.apiBase;
import static com.velbetro.sayhi.Config.apiBaseAlt;

import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiRequest extends AppConfig {

    /**
     * Uses ISO-8859-1 both ways, so each char maps to one byte and each cipher byte back to one
     * char; chars above U+00FF turn into '?' before encryption.
     */
    protected static String rc4Encrypt(String plainText, String key) throws Exception {
        byte[] keyBytes = key.getBytes(StandardCharsets.ISO_8859_1);
        Cipher cipher = Cipher.getInstance("RC4");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "RC4"));
        byte[] encrypted = cipher.update(plainText.getBytes(StandardCharsets.ISO_8859_1));
        return new String(encrypted, StandardCharsets.ISO_8859_1);
    }

    /**
     * Passed as the post flag to fetchJson and postJson, so true sends a POST and false a GET.
     */
    private final boolean encrypted;


    public ApiRequest(final boolean needsSessionId, final boolean isEncrypted) {
        super(needsSessionId);
        encrypted = isEncrypted;
    }

    protected JSONObject requestJson() {
        return params.fetchJson(getUrl(), encrypted);
    }

    public JSONObject response;

    public int execute() {
        try {
            // Returns before any network work when a session is required but no token has been
            // set.
            if (requiresSession && sessionToken == null) return 103;
            response = requestJson();
            // fetchJson returns null on any transport or parse failure, so 128 covers all of
            // those.
            if (response == null) return 128;
            return response.getInt("r");
        } catch (JSONException js) {
            if (params.lastError != null && params.lastError.equals("UnknownHost")) {
                // The retry applies only when this URL starts with the alternate base and that
                // base differs from the primary. After the reassignment the equals check fails on
                // the next pass, which stops the recursion after one retry.
                if (getUrl().startsWith(apiBaseAlt) && !apiBaseAlt.equals(apiBase)) {
                    apiBaseAlt = apiBase;
                    return execute();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Any failure not handled above ends here.
        return 888;
    }

    public int executeWithTimeout(final int timeout) {
        try {
            if (requiresSession && sessionToken == null) return 103;
            // postJson throws JSONException when the reply text is not JSON, so such replies reach
            // the catch blocks below.
            response = params.postJson(getUrl(), timeout, encrypted);
            return response.getInt("r");
        } catch (UnknownHostException plastica) {
            // Unlike the JSONException branch, this retries once inline without checking that the
            // two bases differ.
            if (getUrl().startsWith(apiBaseAlt)) {
                apiBaseAlt = apiBase; // try once more
                try {
                    response = params.postJson(getUrl(), timeout, encrypted);
                    return response.getInt("r");
                } catch (Exception exception) {
                    exception.getMessage();
                    exception.printStackTrace();
                }
            }
        } catch (JSONException js) {
            if (params.lastError != null && params.lastError.equals("UnknownHost")) {
                if (getUrl().startsWith(apiBaseAlt) && !apiBaseAlt.equals(apiBase)) {
                    apiBaseAlt = apiBase;
                    return executeWithTimeout(timeout);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }



        return 888;
    }

    public int getCode() {
        return execute();
    }

    /**
     * send, getCode and execute all give the same result; getCodeFor is the timed counterpart.
     */
    public int send() {
        return getCode();
    }

    public int getCodeFor(final int timeout) {
        return executeWithTimeout(timeout);
    }
}
