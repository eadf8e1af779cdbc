package com.velbetro.sayhi;

import static com.velbetro.sayhi.ChatClient.SocketWrapper.getListener;
import static com.velbetro.sayhi.ChatClient.SocketWrapper.setOpen;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velbetro.sayhi.ChatClient.SocketWrapper;

/**
 * Forwards websocket events to the wrapper's listener, cast to ChatClient. After detachListener,
 * events are dropped.
 */
final class SocketEventListener extends g0.c_2 {
    final SocketWrapper owner;

    SocketEventListener(SocketWrapper owner) {
        this.owner = owner;
    }

    @Override
    public void q(@NonNull za.d_2 webSocket, @NonNull na.x_2 response) {
        super.q(webSocket, response);
        // The open flag is set before the callback, so onConnected already sees isOpen() as true.
        setOpen(owner, true);
        if (getListener(owner) != null) ((ChatClient) getListener(owner)).onConnected();
    }

    @Override
    public void j(@NonNull na.c0_2 webSocket, int code, @NonNull String reason) {
        super.j(webSocket, code, reason);
        setOpen(owner, false);
        if (getListener(owner) != null) ((ChatClient) getListener(owner)).onClosed();
    }

    @Override
    public void m(@NonNull na.c0_2 webSocket, @NonNull Throwable throwable, @Nullable na.x_2 response) {
        // A failure leaves the open flag unchanged; ChatClient.onFailure branches on it.
        if (getListener(owner) != null) ((ChatClient) getListener(owner)).onFailure(new Exception(throwable));
    }

    @Override
    public void p(@NonNull na.c0_2 webSocket, @NonNull final String text) {
        if (getListener(owner) != null) ((ChatClient) getListener(owner)).onMessage(text);
    }
}
