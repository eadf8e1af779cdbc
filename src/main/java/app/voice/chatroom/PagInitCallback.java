/*
 * Reacts to the PAG SDK's init result: success does nothing, and any failure switches Config off.
 */
package app.voice.chatroom;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.velbetro.sayhi.Config;

final class PagInitCallback implements PAGSdk.PAGInitCallback {

    @Override
    public final void success() {
    }

    @Override
    public final void fail(int i, String s) {
        Config.disable();
    }
}
