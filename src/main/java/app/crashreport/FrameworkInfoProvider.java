package app.crashreport;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import resources.ResourceUtils;

public final class FrameworkInfoProvider {

    private final Context context;
    /**
     * Built on first use of either getter and then cached. Access is not synchronized.
     */
    private VersionInfo versionInfo = null;

    public FrameworkInfoProvider(Context context) {
        this.context = context;
    }

    /**
     * Returns a String representing the framework associated with this application, or null if
     * there is no related framework.
     */
    public final String getFramework() {
        if (versionInfo == null) {
            versionInfo = new VersionInfo();
        }
        return versionInfo.framework;
    }

    /**
     * Returns a String representing the framework version associated with this application, or
     * null if there is no related framework or version.
     */
    public final String getFrameworkVersion() {
        if (versionInfo == null) {
            versionInfo = new VersionInfo();
        }
        return versionInfo.version;
    }

    /**
     * Returns false when the context has no AssetManager or the asset cannot be opened.
     */
    static boolean hasFlutterAssets(FrameworkInfoProvider instance) {
        if (instance.context.getAssets() != null) {
            try {
                // Only whether the file opens matters. The stream is closed without being read.
                InputStream in = instance.context.getAssets().open("flutter_assets/NOTICES.Z");
                if (in != null) {
                    in.close();
                }
                return true;
            } catch (IOException e) {
                // If opening the asset file throws an exception, that means the asset file doesn't
                // exist and this is not a Flutter app.
            }
        }
        return false;
    }

    private final class VersionInfo {
        private final String framework;
        private final String version;

        VersionInfo() {
            // Unity takes precedence: if this string resource exists, it supplies both the
            // framework name and the version.
            final int unityVersionId =
                    ResourceUtils.getIdentifier(context, "com.google.firebase.crashlytics.unity_version",
                            "string");

            if (unityVersionId != 0) {
                framework = "Unity";
                version = context.getResources().getString(unityVersionId);
            } else {
                // Flutter is detected from an asset only, so its version stays null.
                if (hasFlutterAssets(FrameworkInfoProvider.this)) {
                    framework = "Flutter";
                    version = null;
                } else {
                    framework = null;
                    version = null;
                }
            }
        }
    }


}
