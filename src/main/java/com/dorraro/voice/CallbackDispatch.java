/*
 * Routes one result callback to one of five handlers, chosen by kind, and casts the stored target
 * and argument to the types that handler takes. The caller builds it with a kind and a matching
 * pair, then passes it as a callback.ResultCallback; onResult later supplies the code and data.
 * Only kinds 0 and the default branch forward data. Kind 1 ignores both code and data.
 */
package com.dorraro.voice;

import android.content.Context;

// Multi-role adapter — dispatches by `kind`, not just different types.
public final class CallbackDispatch implements callback.ResultCallback {
    /**
     * kind picks the handler and how target and argument are cast, so a mismatched pair throws
     * ClassCastException. Any kind other than 0 to 3 goes to onSeatPricesLoaded.
     */
    public final int kind;
    public final Object target;
    public final Object argument;

    public CallbackDispatch(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onResult(int code, Object data) {
        switch (kind) {
            case 0:
                BaseChatRoomListActivity.RoomListRepository.onRoomsResponse(
                        (BaseChatRoomListActivity.RoomListRepository) target, (Context) argument, code, data);
                break;
            case 1:
                BaseChatRoomListActivity activity = (BaseChatRoomListActivity) target;
                String roomId = (String) argument;
                // getClass() is called only for its side effect: a null target throws
                // NullPointerException here, before the join request is made.
                activity.getClass();
                // The join request is sent whatever the code is. It uses the room id from
                // argument, an empty string and two false flags.
                BaseChatRoomActivity.requestJoinRoom(activity, roomId, "", false, false);
                break;
            case 2:
                BkgTemplateActivity dialog = (BkgTemplateActivity) target;
                String bkgId = (String) argument;
                dialog.getClass();
                // Wraps the code and the background id in a runnable and runs it on the dialog's
                // UI thread, not on the thread that called onResult.
                dialog.runOnUiThread(new ReturnResultRunnable(dialog, code, bkgId, 1));
                break;
            case 3:
                // Data is dropped here. Only the code, the manager and the string argument reach
                // the handler.
                ChatRoomManager.onLeaveSeatResult(code, (ChatRoomManager) target, (String) argument);
                break;
            default:
                ChatRoomManager.onSeatPricesLoaded((ChatRoomManager) target, (callback.ResultCallback) argument, code, data);
                break;
        }
    }
}
