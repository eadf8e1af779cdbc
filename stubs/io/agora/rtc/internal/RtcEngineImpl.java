// Stand-in for Agora's io.agora.rtc.internal.RtcEngineImpl: the real one loads the SDK's native
// library, which does not exist here, so loading reports false and the stand-in engine is used.
package io.agora.rtc.internal;

public class RtcEngineImpl {
    private static boolean loaded;

    public static synchronized boolean loadNativeLibrary() {
        try {
            System.loadLibrary("agora-rtc-sdk");
            loaded = true;
        } catch (Throwable e) {
            loaded = false;
        }
        return loaded;
    }
}
