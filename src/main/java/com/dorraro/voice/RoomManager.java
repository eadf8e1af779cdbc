/*
 * Keeps one process-wide room session over a websocket. getInstance hands out the single manager,
 * connect or connectAndReport opens a RoomConnection, and the request methods turn join, seat,
 * kick, gift and message calls into JSON commands. Each command carries a fresh id under "m".
 * RoomConnection stores the reply listener under that id, and dispatchMessage hands the matching
 * reply back to it. Frames that match no id go to the connection listener and from there to the
 * room listener. roomKey is taken from a successful join reply and is then sent as "k" with each
 * later command.
 */
package com.dorraro.voice;

public final class RoomManager {
    /**
     * Equals the code RoomConnectionCallback reports for an open socket, and is one of the two
     * codes handleJoinResponse parses as joined.
     */
    public static final int SUCCESS_CODE = 0;
    /**
     * volatile so that the double-checked locking in getInstance cannot give another thread a
     * partly built manager.
     */
    private static volatile com.dorraro.voice.RoomManager instance;
    private android.content.Context appContext;
    /**
     * The current connection. connect, connectAndReport and changeRoom set it, and every request
     * method checks it and returns silently while it is null.
     */
    private com.dorraro.voice.RoomManager.RoomConnection socket;
    /**
     * Room key from the last successful join reply. It is sent as "k" in each command and cleared
     * by leaveRoom.
     */
    private java.lang.String roomKey = null;
    private com.dorraro.voice.RoomManager.RoomListener listener;
    /**
     * Set when a connection is opened and cleared by the next status report. While it is set,
     * connect does nothing and connectAndReport reports -2.
     */
    private boolean connecting = false;
    /**
     * Default listener for sockets opened by connect. RoomConnectionCallback also forwards to it
     * after reporting, so the room side sees every status and message however the socket was
     * opened.
     */
    private final com.dorraro.voice.RoomManager.RoomConnection.ConnectionListener connectionListener = new com.dorraro.voice.RoomManager.RoomConnection.ConnectionListener() {
        @Override
        public final void onStatus(boolean connected) {
            com.dorraro.voice.RoomManager.resetConnecting(com.dorraro.voice.RoomManager.this);
            // postValue may be called from any thread, so socket callbacks can publish the
            // connected flag directly.
            com.dorraro.voice.ChatRoomManager.getMutedState(((com.dorraro.voice.ChatRoomManager.RoomListenerImpl) com.dorraro.voice.RoomManager.getRoomListener(com.dorraro.voice.RoomManager.this)).manager).postValue(connected);
        }

        @Override
        public final void onMessage(org.json.JSONObject json) {
            json.toString();
            ((com.dorraro.voice.ChatRoomManager.RoomListenerImpl) com.dorraro.voice.RoomManager.getRoomListener(com.dorraro.voice.RoomManager.this)).handleMessage(json);
        }
    };

    public interface RoomListener {
    }

    /**
     * Codes 0 and 417 both count as joined. The reply's "k" becomes roomKey, and the callback gets
     * the "token" string; for example, code 417 with k and token gives roomKey k and onResult(417,
     * token). Any other code reaches the callback with a null result. If either field is missing,
     * getString throws, the error is printed and the callback is never called.
     */
    public static void handleJoinResponse(com.dorraro.voice.RoomManager manager, callback.ResultCallback callback, int code, org.json.JSONObject json) {
        manager.getClass();
        try {
            if (code != 0 && code != 417) {
                callback.onResult(code, null);
            } else {
                java.lang.String key = json.getString("k");
                java.lang.String token = json.getString("token");
                json.optInt("p");
                manager.roomKey = key;
                callback.onResult(code, token);
            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps only the application context, so the long-lived singleton does not hold on to an
     * activity.
     */
    private RoomManager(android.content.Context context) {
        this.appContext = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used. Later calls return the existing manager whatever
     * context they pass.
     */
    public static com.dorraro.voice.RoomManager getInstance(android.content.Context context) {
        if (instance == null) {
            synchronized (com.dorraro.voice.RoomManager.class) {
                if (instance == null) {
                    instance = new com.dorraro.voice.RoomManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Reconnects only when a socket exists and its room id differs from roomId; an empty id, the
     * same room or no socket does nothing. The old socket is closed before the new one opens. If
     * an attempt is still marked as running, connectAndReport reports -2 to the StateCallback and
     * opens nothing.
     */
    public final void changeRoom(java.lang.String roomId) {
        if (!android.text.TextUtils.isEmpty(roomId)) {
            com.dorraro.voice.RoomManager.RoomConnection connection = this.socket;
            if (connection != null && !android.text.TextUtils.equals(roomId, com.dorraro.voice.RoomManager.RoomConnection.getRoomId(connection))) {
                this.socket.close();
                connectAndReport(new app.chatroom.callback.StateCallback(4), roomId);
            }
        }
    }

    /**
     * Opens a socket only when none exists and no attempt is running; repeated calls are ignored
     * while either condition holds. Status reports go to connectionListener, which clears
     * connecting.
     */
    public final void connect(java.lang.String roomId) {
        if (this.socket == null && !this.connecting) {
            this.connecting = true;
            this.socket = new com.dorraro.voice.RoomManager.RoomConnection(roomId, this.connectionListener);
        }
    }

    public final void downSeat(int position, callback.ResultCallback callback) {
        com.dorraro.voice.RoomManager.RoomConnection connection = this.socket;
        if (connection == null) {
            return;
        }
        try {
            // Kind 0 forwarder: the reply to leaving the seat goes to callback unchanged. If
            // building the command throws, the error is printed and callback never hears back.
            connection.sendDown(this.roomKey, position, new com.dorraro.voice.ResultForwarder(0, callback));
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }

    public final void editSeats(int[] seats, app.chatroom.callback.ForwardingResultCallback callback) {
        com.dorraro.voice.RoomManager.RoomConnection connection = this.socket;
        if (connection == null) {
            return;
        }
        try {
            // seats must hold at least one entry, because sendEditSeats reads seats[0] before its
            // loop. The resulting ArrayIndexOutOfBoundsException is not caught here and leaves
            // this method.
            connection.sendEditSeats(this.roomKey, seats, new com.dorraro.voice.IndexedResultForwarder(4, callback));
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }

    public final void forbidUser(java.lang.String target, int duration) {
        com.dorraro.voice.RoomManager.RoomConnection connection = this.socket;
        if (connection == null) {
            return;
        }
        try {
            // No callback is given, so the server's answer is dropped. duration is sent as "dur".
            connection.sendForbid(this.roomKey, target, duration, new com.dorraro.voice.IndexedResultForwarder(2, null));
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }

    public final String getRoomKey() {
        return this.roomKey;
    }

    /**
     * Uses the key passed in rather than roomKey, because roomKey is set only when the reply comes
     * back through JoinCallback and handleJoinResponse. sendJoin catches its own JSON errors, so
     * no try is needed here.
     */
    public final void joinRoom(int joinType, app.chatroom.callback.ResultRouter router, java.lang.String key, java.lang.String name, java.lang.String image, java.lang.String password) {
        com.dorraro.voice.RoomManager.RoomConnection connection = this.socket;
        if (connection == null) {
            return;
        }
        connection.sendJoin(key, name, image, joinType, password, new com.dorraro.voice.JoinCallback(this, router));
    }

    public final void kickUser(java.lang.String target, int position, callback.ResultCallback callback) {
        com.dorraro.voice.RoomManager.RoomConnection connection = this.socket;
        if (connection == null) {
            return;
        }
        try {
            // Kind 2 forwarder: the kick reply reaches callback with its code unchanged.
            connection.sendKick(this.roomKey, target, position, new com.dorraro.voice.ResultForwarder(2, callback));
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * With no socket, the key is only cleared. With a socket but an empty key, nothing is sent.
     * Otherwise a leave command goes out with no reply listener, and the key is cleared only if
     * building it did not throw. The payload is built before the send is posted, so clearing
     * roomKey afterwards does not change what is sent.
     */
    public final void leaveRoom() {
        if (this.socket == null) {
            this.roomKey = null;
        } else if (!android.text.TextUtils.isEmpty(this.roomKey)) {
            try {
                this.socket.sendLeave(this.roomKey);
                this.roomKey = null;
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The listener given here must be a ChatRoomManager.RoomListenerImpl, because
     * connectionListener casts it on every status and message. It must be set before the first of
     * these arrives.
     */
    public final void setRoomListener(com.dorraro.voice.RoomManager.RoomListener roomListener) {
        this.listener = roomListener;
    }

    public final void upSeat(com.dorraro.voice.CallbackDispatch dispatch) {
        com.dorraro.voice.RoomManager.RoomConnection connection = this.socket;
        if (connection == null) {
            return;
        }
        try {
            // Takes a seat without naming a position, unlike setSeatPoints. The reply reaches
            // dispatch through a kind 1 forwarder.
            connection.sendUp(this.roomKey, new com.dorraro.voice.ResultForwarder(1, dispatch));
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }

    public final void sendGift(int count, app.chatroom.callback.ChatRoomRequestCallback callback, java.lang.String target, java.lang.String data) {
        com.dorraro.voice.RoomManager.RoomConnection connection = this.socket;
        if (connection == null) {
            return;
        }
        try {
            // An empty target is sent as "0", and a count of 1 or less leaves out "n"; see
            // sendGiftRequest.
            connection.sendGiftRequest(this.roomKey, target, count, data, new com.dorraro.voice.IndexedResultForwarder(3, callback));
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }

    public final void sendMessage(app.chatroom.callback.MultiCallback callback, java.lang.String data) {
        com.dorraro.voice.RoomManager.RoomConnection connection = this.socket;
        if (connection == null) {
            return;
        }
        try {
            java.lang.String key = this.roomKey;
            // Reads roomKey once before building; the reply goes to callback through a kind 0
            // forwarder.
            connection.sendMsg(new com.dorraro.voice.IndexedResultForwarder(0, callback), key, data);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }

    public final void setSeatPoints(int position, int points, callback.ResultCallback callback) {
        com.dorraro.voice.RoomManager.RoomConnection connection = this.socket;
        if (connection == null) {
            return;
        }
        try {
            // Sends the same "up" command as upSeat, but adds a seat position and points.
            connection.sendSetSeat(this.roomKey, position, points, new com.dorraro.voice.IndexedResultForwarder(1, callback));
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike connect, this does not check socket, so it opens a new connection even when one
     * exists; changeRoom closes the old one first. It reports through callback: -2 at once while
     * another attempt is running, otherwise 0 or -1 from RoomConnectionCallback on each status
     * change.
     */
    public final void connectAndReport(callback.ResultCallback callback, java.lang.String roomId) {
        if (this.connecting) {
            callback.onResult(-2, null);
            return;
        }
        this.connecting = true;
        this.socket = new com.dorraro.voice.RoomManager.RoomConnection(roomId, new com.dorraro.voice.RoomConnectionCallback(this, callback));
    }

    static com.dorraro.voice.RoomManager.RoomListener getRoomListener(com.dorraro.voice.RoomManager manager) {
        return manager.listener;
    }

    static com.dorraro.voice.RoomManager.RoomConnection.ConnectionListener getConnectionCallback(com.dorraro.voice.RoomManager manager) {
        return manager.connectionListener;
    }

    /**
     * Runs on every status report, open or closed, so a failed attempt also lets the next connect
     * proceed.
     */
    static void resetConnecting(com.dorraro.voice.RoomManager manager) {
        manager.connecting = false;
    }

    /**
     * One websocket to one room, with its own OkHttp client and a HandlerThread. Sends, reply
     * registration and received text are posted to that thread.
     */
    static final class RoomConnection {
        /**
         * Maps a request id to its reply listener. Access is guarded by synchronizing on the map
         * itself; sendRequest fills it, each matching reply removes one entry, and close empties
         * it.
         */
        private final java.util.HashMap<java.lang.String, com.dorraro.voice.RoomManager.RoomConnection.ResponseListener> pendingCallbacks;
        private final okhttp3.OkHttpClient client;
        private final okhttp3.WebSocket connection;
        private final java.lang.String roomId;
        private final android.os.Handler handler;
        private final android.os.HandlerThread handlerThread;
        private final com.dorraro.voice.RoomManager.RoomConnection.ConnectionListener listener;

        interface ConnectionListener {
            void onStatus(boolean connected);

            void onMessage(org.json.JSONObject json);
        }

        interface ResponseListener {
            void onResponse(int code, org.json.JSONObject json);
        }

        // Replies that carry the id of a pending request go to that request's listener; everything else goes to the connection listener
        static void dispatchMessage(com.dorraro.voice.RoomManager.RoomConnection roomConnection, org.json.JSONObject json) {
            try {
                roomConnection.getClass();
                boolean handled = false;
                // Both "r" (the result code) and "m" (the request id) must be present; a frame
                // that lacks either goes to the connection listener.
                if (json.has("r")) {
                    if (json.has("m")) {
                        int code = json.getInt("r");
                        java.lang.String requestId = json.getString("m");
                        synchronized (roomConnection.pendingCallbacks) {
                        // The entry is removed before the listener runs, so each registration gets
                        // at most one reply. A second reply with the same id falls through to
                        // onMessage.
                        if (roomConnection.pendingCallbacks.containsKey(requestId)) {
                                com.dorraro.voice.RoomManager.RoomConnection.ResponseListener pending = roomConnection.pendingCallbacks.get(requestId);
                                roomConnection.pendingCallbacks.remove(requestId);
                                // The listener runs while the map lock is held, so it must not
                                // wait on another thread that needs pendingCallbacks.
                                pending.onResponse(code, json);
                                handled = true;
                        }
                        }
                    }
                }
                if (!handled) {
                    roomConnection.listener.onMessage(json);
                }
            } catch (java.lang.Throwable th) {
                // A JSONException, for example from a non-integer "r", is rethrown unchecked.
                throw sneakyThrow(th);
            }
        }

        /**
         * Receives the websocket's events: closing, closed and failure report disconnected, open
         * reports connected, and text is queued on the handler thread.
         */
        final class SocketListener extends okhttp3.WebSocketListener {
            final com.dorraro.voice.RoomManager.RoomConnection manager = com.dorraro.voice.RoomManager.RoomConnection.this;

            @Override
            public final void onClosed(okhttp3.WebSocket webSocket, int code, java.lang.String reason) {
                com.dorraro.voice.RoomManager.RoomConnection.getListener(com.dorraro.voice.RoomManager.RoomConnection.this).onStatus(false);
            }

            @Override
            public final void onClosing(okhttp3.WebSocket webSocket, int code, java.lang.String reason) {
                // A normal close can fire both onClosing and onClosed, so the listener may see
                // false twice.
                com.dorraro.voice.RoomManager.RoomConnection.getListener(com.dorraro.voice.RoomManager.RoomConnection.this).onStatus(false);
            }

            @Override
            public final void onFailure(okhttp3.WebSocket webSocket, java.lang.Throwable e, okhttp3.Response response) {
                e.printStackTrace();
                com.dorraro.voice.RoomManager.RoomConnection.getListener(com.dorraro.voice.RoomManager.RoomConnection.this).onStatus(false);
            }

            @Override
            public final void onMessage(okhttp3.WebSocket webSocket, java.lang.String text) {
                // Received text is posted to the handler thread, so it is processed in order with
                // the registrations and sends queued by sendRequest.
                com.dorraro.voice.RoomManager.RoomConnection.getHandler(com.dorraro.voice.RoomManager.RoomConnection.this).post(new com.dorraro.voice.DispatchRunnable(2, this, text));
            }

            @Override
            public final void onOpen(okhttp3.WebSocket webSocket, okhttp3.Response response) {
                com.dorraro.voice.RoomManager.RoomConnection.getListener(com.dorraro.voice.RoomManager.RoomConnection.this).onStatus(true);
            }
        }

        static java.lang.String getRoomId(com.dorraro.voice.RoomManager.RoomConnection roomConnection) {
            return roomConnection.roomId;
        }

        static android.os.Handler getHandler(com.dorraro.voice.RoomManager.RoomConnection roomConnection) {
            return roomConnection.handler;
        }

        static com.dorraro.voice.RoomManager.RoomConnection.ConnectionListener getListener(com.dorraro.voice.RoomManager.RoomConnection roomConnection) {
            return roomConnection.listener;
        }

        /**
         * Opening is asynchronous: the constructor returns once the socket request has started,
         * and success or failure arrives later through onStatus.
         */
        public RoomConnection(java.lang.String roomId, com.dorraro.voice.RoomManager.RoomConnection.ConnectionListener connectionListener) {
            // Closing, closed and failure all report disconnected, and failure also logs the
            // error. Open reports connected, and a message queues the received text.
            okhttp3.WebSocketListener socketListener = new com.dorraro.voice.RoomManager.RoomConnection.SocketListener();
            this.pendingCallbacks = new java.util.HashMap<>();
            this.roomId = roomId;
            this.listener = connectionListener;
            app.chatroom.callback.ChatRoomUtils.getService().getClass();
            java.lang.String url = "wss://rooms.example/chatroom/" + roomId + "/h";
            okhttp3.OkHttpClient.Builder clientBuilder = new okhttp3.OkHttpClient.Builder();
            // A long-lived socket: no read timeout, kept alive by pings instead.
            clientBuilder.readTimeout(0, java.util.concurrent.TimeUnit.SECONDS);
            clientBuilder.pingInterval(30000, java.util.concurrent.TimeUnit.MILLISECONDS);
            this.client = clientBuilder.build();
            okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
            requestBuilder.url(url);
            // newWebSocket starts connecting at once; the socket events then arrive through
            // socketListener.
            this.connection = this.client.newWebSocket(requestBuilder.build(), socketListener);
            // start must come before getLooper, because a HandlerThread has a looper only once it
            // runs.
            android.os.HandlerThread handlerThread = new android.os.HandlerThread("RoomHandler");
            this.handlerThread = handlerThread;
            handlerThread.start();
            this.handler = new android.os.Handler(this.handlerThread.getLooper());
        }

        // Registers the listener under the request id and sends the payload on the handler thread
        private void sendRequest(com.dorraro.voice.RoomManager.RoomConnection.ResponseListener responseListener, java.lang.String payload, java.lang.String requestId) {
            this.handler.post(() -> {
                // Nothing is registered for a null listener or an empty id, as with sendLeave. A
                // repeated id replaces the earlier listener.
                if (!android.text.TextUtils.isEmpty(requestId) && responseListener != null) {
                    synchronized (this.pendingCallbacks) {
                        this.pendingCallbacks.put(requestId, responseListener);
                    }
                }
                // Registration and send happen in one handler task, and received text is posted to
                // the same handler, so a reply is handled only after its listener is stored.
                this.connection.send(payload);
            });
        }

        /**
         * 1000 is the normal closure code. The client's executor is shut down and the handler
         * thread quits, and quitting drops sends that are still queued. After the map is cleared,
         * listeners waiting for a reply are never called.
         */
        public final void close() {
            this.connection.close(1000, "close");
            ((java.util.concurrent.ThreadPoolExecutor) this.client.dispatcher().executorService()).shutdown();
            this.handlerThread.quit();
            synchronized (this.pendingCallbacks) {
                this.pendingCallbacks.clear();
            }
        }

        /**
         * Each sender builds a JSON command with "cmd", the room key as "k", its own fields, and a
         * fresh id under "m" from buildUniqueKey with a prefix for that command. The same id goes
         * to sendRequest so the reply can find its listener.
         */
        public final void sendDown(java.lang.String key, int position, com.dorraro.voice.ResultForwarder responseListener) throws org.json.JSONException {
            org.json.JSONObject request = new org.json.JSONObject();
            request.put("cmd", "down");
            request.put("k", key);
            request.put("p", position);
            java.lang.String buildUniqueKey = app.chatroom.callback.RoomCodeUtils.buildUniqueKey("down");
            request.put("m", buildUniqueKey);
            sendRequest(responseListener, request.toString(), buildUniqueKey);
        }

        public final void sendEditSeats(java.lang.String key, int[] seats, com.dorraro.voice.IndexedResultForwarder responseListener) throws org.json.JSONException {
            org.json.JSONObject request = new org.json.JSONObject();
            request.put("cmd", "edit");
            request.put("k", key);
            // Joins seats with commas, so {1, 0, 2} becomes "1,0,2".
            java.lang.StringBuilder sb = new java.lang.StringBuilder();
            sb.append(seats[0]);
            for (int i = 1; i < seats.length; i++) {
                sb.append(",");
                sb.append(seats[i]);
            }
            request.put("d", sb.toString());
            java.lang.String buildUniqueKey = app.chatroom.callback.RoomCodeUtils.buildUniqueKey("edit");
            request.put("m", buildUniqueKey);
            sendRequest(responseListener, request.toString(), buildUniqueKey);
        }

        public final void sendForbid(java.lang.String key, java.lang.String target, int duration, com.dorraro.voice.IndexedResultForwarder responseListener) throws org.json.JSONException {
            org.json.JSONObject request = new org.json.JSONObject();
            request.put("cmd", "forbid");
            request.put("k", key);
            request.put("t", target);
            request.put("dur", duration);
            java.lang.String buildUniqueKey = app.chatroom.callback.RoomCodeUtils.buildUniqueKey("forbid");
            request.put("m", buildUniqueKey);
            sendRequest(responseListener, request.toString(), buildUniqueKey);
        }

        public final void sendGiftRequest(java.lang.String key, java.lang.String target, int count, java.lang.String data, com.dorraro.voice.IndexedResultForwarder responseListener) throws org.json.JSONException {
            org.json.JSONObject request = new org.json.JSONObject();
            request.put("cmd", "gift");
            request.put("k", key);
            // An empty or null target is sent as "0".
            if (android.text.TextUtils.isEmpty(target)) {
                request.put("t", "0");
            } else {
                request.put("t", target);
            }
            // "n" is sent only when count is above 1, so a count of 1, 0 or less sends no count at
            // all.
            if (count > 1) {
                request.put("n", count);
            }
            request.put("d", data);
            java.lang.String buildUniqueKey = app.chatroom.callback.RoomCodeUtils.buildUniqueKey("gift_");
            request.put("m", buildUniqueKey);
            sendRequest(responseListener, request.toString(), buildUniqueKey);
        }

        /**
         * Unlike the other senders, this one catches its own JSONException. image and password are
         * added only when they are non-empty, and joinType goes out as "g".
         */
        public final void sendJoin(java.lang.String key, java.lang.String name, java.lang.String image, int joinType, java.lang.String password, com.dorraro.voice.JoinCallback responseListener) {
            try {
                org.json.JSONObject request = new org.json.JSONObject();
                request.put("cmd", "join");
                request.put("k", key);
                request.put("n", name);
                if (!android.text.TextUtils.isEmpty(image)) {
                    request.put("img", image);
                }
                request.put("g", joinType);
                if (!android.text.TextUtils.isEmpty(password)) {
                    request.put("pwd", password);
                }
                java.lang.String buildUniqueKey = app.chatroom.callback.RoomCodeUtils.buildUniqueKey("join");
                request.put("m", buildUniqueKey);
                sendRequest(responseListener, request.toString(), buildUniqueKey);
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
        }

        public final void sendKick(java.lang.String key, java.lang.String target, int position, com.dorraro.voice.ResultForwarder responseListener) throws org.json.JSONException {
            org.json.JSONObject request = new org.json.JSONObject();
            request.put("cmd", "kick");
            request.put("k", key);
            request.put("t", target);
            request.put("p", position);
            java.lang.String buildUniqueKey = app.chatroom.callback.RoomCodeUtils.buildUniqueKey("kick");
            request.put("m", buildUniqueKey);
            sendRequest(responseListener, request.toString(), buildUniqueKey);
        }

        public final void sendLeave(java.lang.String key) throws org.json.JSONException {
            org.json.JSONObject request = new org.json.JSONObject();
            request.put("cmd", "leave");
            request.put("k", key);
            java.lang.String buildUniqueKey = app.chatroom.callback.RoomCodeUtils.buildUniqueKey("leave");
            request.put("m", buildUniqueKey);
            // With no listener, nothing is registered, so any reply carrying this id goes to the
            // connection listener.
            sendRequest(null, request.toString(), buildUniqueKey);
        }

        public final void sendMsg(com.dorraro.voice.IndexedResultForwarder responseListener, java.lang.String key, java.lang.String data) throws org.json.JSONException {
            org.json.JSONObject request = new org.json.JSONObject();
            request.put("cmd", "msg");
            request.put("k", key);
            java.lang.String buildUniqueKey = app.chatroom.callback.RoomCodeUtils.buildUniqueKey("msg");
            request.put("m", buildUniqueKey);
            request.put("d", data);
            sendRequest(responseListener, request.toString(), buildUniqueKey);
        }

        /**
         * Uses the same "up" command as sendUp, but adds position and points.
         */
        public final void sendSetSeat(java.lang.String key, int position, int points, com.dorraro.voice.IndexedResultForwarder responseListener) throws org.json.JSONException {
            org.json.JSONObject request = new org.json.JSONObject();
            request.put("cmd", "up");
            request.put("k", key);
            request.put("p", position);
            request.put("pts", points);
            java.lang.String buildUniqueKey = app.chatroom.callback.RoomCodeUtils.buildUniqueKey("set_seat");
            request.put("m", buildUniqueKey);
            sendRequest(responseListener, request.toString(), buildUniqueKey);
        }

        public final void sendUp(java.lang.String key, com.dorraro.voice.ResultForwarder responseListener) throws org.json.JSONException {
            org.json.JSONObject request = new org.json.JSONObject();
            request.put("cmd", "up");
            request.put("k", key);
            java.lang.String buildUniqueKey = app.chatroom.callback.RoomCodeUtils.buildUniqueKey("seat");
            request.put("m", buildUniqueKey);
            sendRequest(responseListener, request.toString(), buildUniqueKey);
        }

        // Rethrows any throwable without declaring it
        private static <T extends java.lang.Throwable> java.lang.RuntimeException sneakyThrow(java.lang.Throwable th) throws T {
            // The cast to T is erased, so the throwable leaves unchanged with no checked-exception
            // declaration; the RuntimeException return type only lets callers write throw
            // sneakyThrow(th).
            throw (T) th;
        }
    }
}
