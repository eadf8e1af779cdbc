package app.net;

import android.content.Context;

import animation.ShareUtils;
import animation.MultipartUploader;

import com.velbetro.sayhi.Config;

import java.io.File;
import java.net.URL;

import org.json.JSONObject;

/**
 * A request that posts two files to the "ua" endpoint.
 * 
 * @see ApiRequest
 */
public final class UserAgentRequest extends ApiRequest {

    private final boolean withBinary;

    private final File certFile;

    private final File imageFile;

    private final Context context;

    /**
     * Constructs a user agent request.
     * 
     * @param context      the context.
     * @param certFile     the file sent as part "o".
     * @param imageFile    the file sent as part "i".
     * @param withBinary   whether to add b=1 to the parameters.
     */
    public UserAgentRequest(
            final Context context, 
            final File certFile,
            final File imageFile, 
            final boolean withBinary) 
    {
        super(false, true);
        this.certFile = certFile;
        this.imageFile = imageFile;
        this.context = context;
        this.withBinary = withBinary;
    }

    @Override
    protected final String getUrl() {
        final StringBuilder bld = new StringBuilder(Config.apiBaseAlt).append("ua");

        StringBuilder sb = new StringBuilder();
        sb.append("s").append('=').append(AppConfig.sessionToken);
        sb.append('&');
        if(withBinary) {
            sb.append('&').append('b').append('=').append('1').append('&');
        }
        ShareUtils.appendStatParams(context, sb);

        bld.append("?ed=").append(SecureRequest.encryptWithSessionKey(sb.toString()));

        return bld.toString();
    }

    @Override
    protected final JSONObject requestJson() {
        try {
            URL u1 = new URL(getUrl());
            MultipartUploader m1 = new MultipartUploader(u1);
            m1.addFile(certFile, "o");
            m1.addFile(imageFile, "i");
            String s = m1.finish();
            JSONObject json = new JSONObject(s);
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
