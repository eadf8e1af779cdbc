/*
 * Builds the login query in the constructor and posts it to "login". The query is encrypted with
 * encryptWithEmbeddedKey, which does not read the stored session key, so it works before any
 * loadSessionKey call. The pairs lt, h, pwd, type, vn, rl, ts and lan are always present. d, k,
 * rb, em and bir are added only when their inputs are set. A whole device block is added only for
 * a non-null deviceId. An UnsupportedEncodingException abandons the build and leaves "ed" unset.
 */
package app.net;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.velbetro.sayhi.Config;

import animation.ShareUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * Represents a login request to the server.
 */
public final class LoginRequest extends SecureRequest {

    /**
     * Constructs a LoginRequest.
     * Reads the stored referrer from preferences for the request parameters.
     */
    public LoginRequest(
            final Context ctx, 
            final int gameType, 
            final String token, 
            final String userId, 
            final String regCountry, 
            final boolean v, 
            final String notifyKey, 
            final int v1, 
            final String deviceModel, 
            final String deviceId, 
            final int latitude, 
            final String longitude, 
            final String locality, 
            final String referrer, 
            final String web, 
            final String email,
            final long countryCode)
    {
        super(ctx);
        try {
            StringBuilder sb1 = new StringBuilder();
            sb1.append("lt").append('=').append(gameType).append('&');
            // userId and token must be non-null. URLEncoder.encode throws NullPointerException,
            // which the catch below does not handle, so the constructor would throw.
            sb1.append("h").append('=')
                    .append(URLEncoder.encode(userId, "UTF-8"));
            if (deviceModel != null && deviceModel.length() > 0) {
                sb1.append('&').append("d").append('=')
                        .append(URLEncoder.encode(deviceModel, "UTF-8"));
            }
            sb1.append('&').append("pwd").append('=')
                    .append(URLEncoder.encode(token, "UTF-8"));
            sb1.append('&').append("type").append('=').append(0).append('&');
            sb1.append('v').append('n').append('=').append(v1).append('&');
            sb1.append("rl").append('=').append(0).append('&');
            // The wall-clock time in milliseconds at the moment of construction.
            sb1.append("ts").append('=').append(System.currentTimeMillis());

            if (notifyKey != null && notifyKey.length() > 0) {
                sb1.append('&');
                sb1.append("k")
                        .append('=')
                        .append(
                                URLEncoder.encode(notifyKey,
                                        "UTF-8"));
            }
            sb1.append('&').append("lan").append('=')
                    .append(URLEncoder.encode(ShareUtils.getLanguage(), "UTF-8"));

            // A false v omits "rb" entirely rather than sending another value.
            if(v) {
                sb1.append('&').append("rb").append('=').append('2');
            }
            if(deviceId != null) {
                String country = regCountry;
                // A null or empty regCountry falls back to the device locale's country code.
                if(country == null || country.length() == 0) {
                    country = Locale.getDefault().getCountry();
                }
                sb1.append(('&')).append("n").append('=')
                        .append(URLEncoder.encode(deviceId, "UTF-8"));
                sb1.append('&').append('g').append('=').append(latitude);
                sb1.append('&').append("c").append('=').append(country);
                // "ii" is 1 exactly when latitude is 0; latitude 0 gives ii=1 and latitude 37
                // gives ii=0. "lc" is always the fixed text "0.0,0.0".
                sb1.append('&').append('i').append('i').append('=').append(latitude == 0 ? 1 : 0);
                sb1.append('&').append('l').append('c').append('=');
                sb1.append("0.0,0.0");
                if(longitude != null) {
                    sb1.append('&').append('l').append('=')
                        .append(URLEncoder.encode(longitude, "UTF-8"));
                }
                if(locality != null) {
                    sb1.append('&').append("rea").append('=')
                        .append(URLEncoder.encode(locality, "UTF-8"));
                }
                if(referrer != null) {
                    sb1.append('&').append('u').append('=')
                        .append(URLEncoder.encode(referrer, "UTF-8"));
                }
                if(web != null) {
                    sb1.append('&').append("wd").append('=')
                        .append(URLEncoder.encode(web, "UTF-8"));
                }
                // This stored "referer" value is separate from the referrer argument sent as "u".
                // The "" default means nothing is appended when the preference is absent.
                String email1 = ctx.getSharedPreferences("rxs", 0).getString("referer", "");
                if(email1 != null && email1.length() > 0) {
                    sb1.append('&').append('f').append('=');
                    sb1.append(URLEncoder.encode(email1, "UTF-8"));
                }
                // device id
                sb1.append("&devid=").append(
                        URLEncoder.encode(ShareUtils.getDeviceId(ctx), "UTF-8"));
            }

            if (email != null && email.length() > 0) {
                sb1.append('&').append('e').append('m').append('=')
                    .append(URLEncoder.encode(email, "UTF-8"));
            }

            // A countryCode of 0 omits "bir".
            if(countryCode != 0L) {
                sb1.append("&bir=").append(countryCode);
            }

            // The advertising-id lookup has its own catch, so when it fails the query is still
            // encrypted and stored, just without "rdid".
            try {
                AdvertisingIdClient.Info inf = AdvertisingIdClient.getAdvertisingIdInfo(ctx);
                String id = inf.getId();
                if (id != null && id.length() > 0) {
                    sb1.append("&rdid=").append(URLEncoder.encode(id, "UTF-8"));
                }
            } catch(Exception e) {
                e.printStackTrace();
            }

            String param = "ed";
            // encryptWithEmbeddedKey returns "" on failure, so "ed" can be present but empty.
            params.putString(param, SecureRequest.encryptWithEmbeddedKey(sb1.toString()));
        } catch(final UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final String getUrl() {
        StringBuilder sb =  new StringBuilder();
        return sb.append(Config.apiBaseAlt).append("login").toString();
    }
}
