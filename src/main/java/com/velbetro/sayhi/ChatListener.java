/*
 * A marker type with no methods that SocketWrapper stores; SocketEventListener casts it to
 * ChatClient.
 */
package com.velbetro.sayhi;

public interface ChatListener {
}
