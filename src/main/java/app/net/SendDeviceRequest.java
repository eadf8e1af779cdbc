/*
 * Sends a device id to "gusn". The constructor URL-encodes the id, appends stat parameters and
 * stores the session-key encryption under "ed". send builds the request and hands getCode() and
 * response to the callback on the calling thread.
 */
package app.net;

import android.app.Activity;
import android.content.Context;

import animation.ShareUtils;

import com.velbetro.sayhi.Config;

import callback.ResultCallback;

import java.net.URLEncoder;

public final class SendDeviceRequest extends ApiRequest {

    private SendDeviceRequest(Context ctx, String deviceId) {
        super(true, true);
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("d").append("=").append(URLEncoder.encode(deviceId, "UTF-8"));
            sb.append("&");
            ShareUtils.appendStatParams(ctx, sb);
            params.putString("ed", SecureRequest.encryptWithSessionKey(sb.toString()));
        } catch (Exception e) {
            // A null deviceId throws here and is only printed, so "ed" stays unset.
            e.printStackTrace();
        }
    }
    /**
     * c must be non-null; otherwise the exception is printed and no result is reported.
     */
    public static void send(final Activity activity, final ResultCallback c, final String deviceId) {
        try {
            SendDeviceRequest r = new SendDeviceRequest(activity, deviceId);
            c.onResult(r.getCode(), r.response);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected final String getUrl() {
        return (new StringBuilder(Config.apiBaseAlt)).append("gusn").toString();
    }
}
