package app.domino.lobby;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Every close or failure callback sets allowJoinLive to false. Only the open callback onOpen sets it to
 * true, and every path clears connecting.
 */
final class SocketListener extends WebSocketListener {
    final GameRoomManager manager;

    SocketListener(GameRoomManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onClosed(WebSocket webSocket, int i, String str) {
        super.onClosed(webSocket, i, str);
        // Clearing allowJoinLive before connecting means the flags never show live joining allowed
        // while connecting is already cleared.
        GameRoomManager.allowJoinLiveOf(this.manager).postValue(Boolean.valueOf(false));
        GameRoomManager.connectingOf(this.manager).set(false);
    }

    /**
     * Unlike onClosed, this does not call super before resetting the flags.
     */
    @Override
    public final void onClosing(WebSocket webSocket, int i, String str) {
        Intrinsics.checkNotNullParameter(webSocket, "webSocket");
        GameRoomManager.allowJoinLiveOf(this.manager).postValue(Boolean.valueOf(false));
        GameRoomManager.connectingOf(this.manager).set(false);
    }

    @Override
    public final void onFailure(WebSocket webSocket, Throwable th, Response response) {
        Intrinsics.checkNotNullParameter(webSocket, "webSocket");
        // Failures reset the same flags as a close does, so the caller may start a new connection.
        th.printStackTrace();
        GameRoomManager.allowJoinLiveOf(this.manager).postValue(Boolean.valueOf(false));
        GameRoomManager.connectingOf(this.manager).set(false);
    }

    @Override
    public final void onMessage(WebSocket webSocket, String str) {
        Intrinsics.checkNotNullParameter(webSocket, "webSocket");
        // Text frames go to the manager unchanged.
        GameRoomManager.onServerMessage(this.manager, str);
    }

    @Override
    public final void onOpen(WebSocket socket, Response response) {
        super.onOpen(socket, response);
        // Throws NullPointerException when socket.request() is null, before either flag is set.
        socket.request().getClass();
        GameRoomManager.allowJoinLiveOf(this.manager).postValue(Boolean.valueOf(true));
        GameRoomManager.connectingOf(this.manager).set(false);
    }
}
