/*
 * Runs one of several room tasks chosen by kind, casting target and argument to the types that
 * kind expects; a mismatched kind fails with ClassCastException. The tasks start a gift download,
 * drop a user from the room's user list, apply a room detail update, clear a seat, finish an RTC
 * channel join, sync speakers or fetch buddies by id. The tasks that publish through LiveData
 * setValue must run on the main thread.
 */
package com.dorraro.voice;

public final class TaskRunnable implements java.lang.Runnable {
    public final int kind;
    public final java.lang.Object target;
    public final java.lang.Object argument;

    @Override
    public final void run() {
        // Passed as the flush flag when one user or none remains after a removal.
        boolean fallback = false;
        switch (kind) {
            case 0:
                com.dorraro.voice.BaseChatRoomActivity.GiftAnimator.download((com.dorraro.voice.BaseChatRoomActivity.GiftAnimator) this.target, (java.lang.String) this.argument);
                return;
            case 1: {
                com.dorraro.voice.ChatRoomManager.RoomListenerImpl roomListener = (com.dorraro.voice.ChatRoomManager.RoomListenerImpl) this.target;
                java.lang.String userId = (java.lang.String) this.argument;
                java.util.ArrayList users = (java.util.ArrayList) com.dorraro.voice.ChatRoomManager.getUserList(roomListener.manager).getValue();
                // The list is republished only when an entry equal to a new BuddyEntry for userId
                // was removed; a null list or an id that is not found changes nothing.
                if (users != null && users.remove(new app.chatroom.BuddyEntry(userId))) {
                    java.util.ArrayList usersCopy = new java.util.ArrayList(users);
                    com.dorraro.voice.ChatRoomManager.getUserList(roomListener.manager).setValue(usersCopy);
                    // A flush is scheduled only while more than one user remains: removing one of
                    // three leaves 2 and passes true, and removing one of two leaves 1 and passes
                    // fallback, which is false.
                    com.dorraro.voice.ChatRoomManager.getSeatUpdater(roomListener.manager).scheduleFlushIf(usersCopy.size() > 1 ? true : fallback);
                    return;
                }
                return;
            }
            case 2: {
                com.dorraro.voice.ChatRoomManager.RoomListenerImpl roomListener = (com.dorraro.voice.ChatRoomManager.RoomListenerImpl) this.target;
                org.json.JSONObject update = (org.json.JSONObject) this.argument;
                roomListener.getClass();
                try {
                    app.chatroom.ChatRoomDetail chatRoomDetail = com.dorraro.voice.ChatRoomManager.getRoomInfo(roomListener.manager).getValue();
                    // Updates apply only when the stored detail belongs to the current room; a
                    // null update or detail, or another room's key, changes nothing.
                    if (update != null && chatRoomDetail != null && android.text.TextUtils.equals(chatRoomDetail.key, roomListener.manager.getCurrentRoomId())) {
                        if (update.has("n")) {
                            chatRoomDetail.name = update.getString("n");
                        }
                        if (update.has("sm")) {
                            chatRoomDetail.summary = update.getString("sm");
                        }
                        if (update.has("img")) {
                            chatRoomDetail.imageUrl = update.getString("img");
                        }
                        if (update.has("bg")) {
                            chatRoomDetail.background = update.getString("bg");
                        }
                        if (update.has("pwd")) {
                            // A present but empty "pwd" sets password type 0, and any other value
                            // sets type 1.
                            chatRoomDetail.passwordType = android.text.TextUtils.isEmpty(update.getString("pwd")) ? 0 : 1;
                        }
                        if (update.has("announce")) {
                            // A missing value reads as "", so only a non-empty announcement posts
                            // a chat line and refreshes the view.
                            java.lang.String announcement = update.optString("announce", "");
                            chatRoomDetail.announcement = announcement;
                            if (!android.text.TextUtils.isEmpty(announcement)) {
                                // Posts a ChatRequest of type 4 whose text puts the announcement
                                // title and body, joined by "<br>", into the bold_text_green
                                // format.
                                com.dorraro.voice.ChatRoomManager.getMessages(roomListener.manager).dispatch(new app.chatroom.ChatRequest(4, com.dorraro.voice.ChatRoomManager.getAppContext(roomListener.manager).getString(app.voice.chatroom.R.string.bold_text_green, com.dorraro.voice.ChatRoomManager.getAppContext(roomListener.manager).getString(app.voice.chatroom.R.string.ch_room_announcement) + "<br>" + announcement), "10003"), false);
                                if (com.dorraro.voice.ChatRoomManager.getView(roomListener.manager) != null) {
                                    ((com.dorraro.voice.BaseChatRoomActivity) com.dorraro.voice.ChatRoomManager.getView(roomListener.manager)).refreshUi();
                                }
                            }
                        }
                        // The same detail object, changed in place, is published again so
                        // observers see the new fields.
                        com.dorraro.voice.ChatRoomManager.getRoomInfo(roomListener.manager).setValue(chatRoomDetail);
                    }
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                    return;
                } catch (android.content.res.Resources.NotFoundException e2) {
                    e2.printStackTrace();
                    return;
                }
                break;
            }
            case 3:
                com.dorraro.voice.ChatRoomManager.SeatUpdater.clearSeatOf((com.dorraro.voice.ChatRoomManager.SeatUpdater) this.target, (java.lang.String) this.argument);
                return;
            case 4: {
                com.dorraro.voice.RoomRtcManager.EventHandler eventHandler = (com.dorraro.voice.RoomRtcManager.EventHandler) this.target;
                com.dorraro.voice.RoomRtcManager roomRtcManager = eventHandler.outer;
                // The flags change before any listener work, so they hold even when no listener is
                // set.
                roomRtcManager.channelJoined = true;
                roomRtcManager.channelJoining = false;
                // Without a listener, the task ends after updating the flags.
                if (com.dorraro.voice.RoomRtcManager.getListenerOf(roomRtcManager) != null) {
                    com.dorraro.voice.ChatRoomManager.AudioListener speakerListener = (com.dorraro.voice.ChatRoomManager.AudioListener) com.dorraro.voice.RoomRtcManager.getListenerOf(eventHandler.outer);
                    speakerListener.getClass();
                    java.util.Iterator<app.chatroom.RoomSeat> it = java.util.Arrays.asList(com.dorraro.voice.ChatRoomManager.getMessages(speakerListener.outer).getSlots()).iterator();
                    while (it.hasNext()) {
                        app.chatroom.RoomSeat next = it.next();
                        // Null entries, closed seats and seats with no holder are skipped.
                        if (next != null && !next.isClosed() && !android.text.TextUtils.isEmpty(next.getUserId())) {
                            com.dorraro.voice.ChatRoomManager.getMessages(speakerListener.outer).setFlag(next.getUserId(), false);
                        }
                    }
                    // Only a user holding a seat, meaning an index other than -1, becomes a
                    // broadcaster and gets the same flag as the entries above.
                    if (speakerListener.outer.getMessages().indexOfSlot(app.chatroom.callback.ChatRoomUtils.currentUser) != -1) {
                        com.dorraro.voice.ChatRoomManager.getMicController(speakerListener.outer).setClientRole(1);
                        com.dorraro.voice.ChatRoomManager.getMessages(speakerListener.outer).setFlag(app.chatroom.callback.ChatRoomUtils.currentUser, false);
                    }
                    // Seat timers start only after the flags are reset and the role is set.
                    com.dorraro.voice.ChatRoomManager.getSeatUpdater(speakerListener.outer).startTimers();
                    return;
                }
                return;
            }
            case 5:
                com.dorraro.voice.ChatRoomManager.syncSpeakers((com.dorraro.voice.ChatRoomManager) this.target, (app.chatroom.ChatRoomDetail) this.argument);
                return;
            default:
                // Any kind other than 0 to 5 fetches buddies: target is the id list and argument
                // the callback.
                app.chatroom.callback.ChatRoomUtils.fetchBuddiesByIds((java.util.List) this.target, (callback.ResultCallback) this.argument);
                return;
        }
    }
    public TaskRunnable(int kind, java.lang.Object target, java.lang.Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }
}
