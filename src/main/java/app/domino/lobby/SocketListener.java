package app.domino.lobby;

import g0.c_2;
import na.c0_2;
import na.x_2;
import za.d_2;

/**
 * Every close or failure callback sets allowJoinLive to false. Only the open callback q sets it to
 * true, and every path clears connecting.
 */
final class SocketListener extends c_2 {
    final GameRoomManager manager;

    SocketListener(GameRoomManager manager) {
        this.manager = manager;
    }

    @Override
    public final void j(c0_2 webSocket, int i, String str) {
        super.j(webSocket, i, str);
        // Clearing allowJoinLive before connecting means the flags never show live joining allowed
        // while connecting is already cleared.
        GameRoomManager.allowJoinLiveOf(this.manager).l(Boolean.valueOf(false));
        GameRoomManager.connectingOf(this.manager).set(false);
    }

    /**
     * Unlike j, this does not call super before resetting the flags.
     */
    @Override
    public final void k(c0_2 webSocket, int i, String str) {
        w9.l_2.g(webSocket, "webSocket");
        GameRoomManager.allowJoinLiveOf(this.manager).l(Boolean.valueOf(false));
        GameRoomManager.connectingOf(this.manager).set(false);
    }

    @Override
    public final void m(c0_2 webSocket, Throwable th, x_2 response) {
        w9.l_2.g(webSocket, "webSocket");
        // Failures reset the same flags as a close does, so the caller may start a new connection.
        th.printStackTrace();
        GameRoomManager.allowJoinLiveOf(this.manager).l(Boolean.valueOf(false));
        GameRoomManager.connectingOf(this.manager).set(false);
    }

    @Override
    public final void p(c0_2 webSocket, String str) {
        w9.l_2.g(webSocket, "webSocket");
        // Text frames go to the manager unchanged.
        GameRoomManager.onServerMessage(this.manager, str);
    }

    @Override
    public final void q(d_2 socket, x_2 response) {
        super.q(socket, response);
        // Throws NullPointerException when socket.q() is null, before either flag is set.
        socket.q().getClass();
        GameRoomManager.allowJoinLiveOf(this.manager).l(Boolean.valueOf(true));
        GameRoomManager.connectingOf(this.manager).set(false);
    }
}
