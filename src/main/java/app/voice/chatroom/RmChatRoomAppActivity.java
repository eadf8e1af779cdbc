/*
 * Installs an AdPurchaseHelper as the ChatRoomUtils service, unless one is already set, before the
 * base chat room activity's onCreate runs.
 */
package app.voice.chatroom;

import android.os.Bundle;

import com.dorraro.voice.BaseChatRoomActivity;

import app.chatroom.callback.ChatRoomUtils;

import app.provider.AdPurchaseHelper;

public class RmChatRoomAppActivity extends BaseChatRoomActivity {

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        if (ChatRoomUtils.getService() == null) {
            ChatRoomUtils.setService(new AdPurchaseHelper(this));
        }
        super.onCreate(savedInstanceState);
    }
}
