/*
 * Forwards OkHttp WebSocket events for one SocketWrapper to its ChatClient and keeps the wrapper's
 * open flag in step with open and close. Events that arrive after ChatClient.connect has detached
 * the listener are dropped.
 */
package com.velbetro.sayhi;

import static com.velbetro.sayhi.ChatClient.SocketWrapper.getListener;
import static com.velbetro.sayhi.ChatClient.SocketWrapper.setOpen;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velbetro.sayhi.ChatClient.SocketWrapper;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

final class SocketEventListener extends WebSocketListener {
    final SocketWrapper owner;

    SocketEventListener(SocketWrapper owner) {
        this.owner = owner;
    }

    @Override
    public void onOpen(@NonNull WebSocket webSocket, @NonNull Response response) {
        super.onOpen(webSocket, response);
        setOpen(owner, true);
        if (getListener(owner) != null) ((ChatClient) getListener(owner)).onConnected();
    }

    @Override
    public void onClosed(@NonNull WebSocket webSocket, int code, @NonNull String reason) {
        super.onClosed(webSocket, code, reason);
        setOpen(owner, false);
        if (getListener(owner) != null) ((ChatClient) getListener(owner)).onClosed();
    }

    @Override
    public void onFailure(@NonNull WebSocket webSocket, @NonNull Throwable throwable, @Nullable Response response) {
        // The open flag is left as it was, so ChatClient.onFailure can tell a socket that failed
        // after opening from one that never opened.
        if (getListener(owner) != null) ((ChatClient) getListener(owner)).onFailure(new Exception(throwable));
    }

    @Override
    public void onMessage(@NonNull WebSocket webSocket, @NonNull final String text) {
        // Handles text frames only; binary frames go to WebSocketListener's default method.
        if (getListener(owner) != null) ((ChatClient) getListener(owner)).onMessage(text);
    }
}
