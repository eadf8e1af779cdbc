/*
 * Part of the stand-in for the app's servers (see Replacement): the messenger and friends API on
 * api-host.example/cr (messages, stickers, pictures, GIFs, friends, blocks, the contacts list, user
 * look-ups and profiles). A sticker ("sop", plain) is handed to the account it is for over its chat
 * socket; a sender the recipient does not know yet is introduced to it first as a new buddy ("nb"),
 * or, when the recipient had written to the sender before, as a buddy who accepted ("na"). The
 * requests whose data travel only inside the session-keyed "ed" are answered State.UNREADABLE.
 */
package server;

import java.util.LinkedHashSet;
import java.util.Set;

import okhttp3.mockwebserver.MockResponse;

import org.json.JSONArray;
import org.json.JSONObject;

final class MessengerApi {

    private static final String API = "api-host.example/cr/";

    static void register() throws Exception {
        // text, GIF and room-share messages, gift messages, pictures, keyboard GIFs, friend
        // add/remove, block, look-up by username, a user's profile, the block list: their data
        // (recipient, text, user id) are inside "ed"
        for (String path : new String[]{"s", "aha.live/sg", "sp", "fb", "ab", "block", "gusn", "gp"}) {
            Replacement.route(API + path, call -> Replacement.code(State.UNREADABLE));
        }
        Replacement.route(API + "sop", MessengerApi::sticker);
        Replacement.route(API + "ablist", call -> {
            // the contacts sync (BuddyListRequest) sends the plain session; the friends and block
            // list fetch (AbListFetcher) sends everything, the session too, inside "ed"
            JSONObject account = State.account(call);
            if (account == null) return Replacement.code(State.UNREADABLE);
            JSONArray buddies = new JSONArray();
            for (String id : contacts(account.getString("h"))) {
                if (State.accounts.containsKey(id)) buddies.put(buddy(State.accounts.get(id)));
            }
            return Replacement.json(new JSONObject().put("r", 0).put("d", buddies));
        });
    }

    private static MockResponse sticker(Replacement.Call call) throws Exception {
        JSONObject sender = State.account(call);
        if (sender == null) return Replacement.code(44);
        JSONObject recipient = State.accounts.get(call.get("t", ""));
        if (!"stamp".equals(call.get("gt")) || !"sst".equals(call.get("op")) || recipient == null) {
            return Replacement.code(102);
        }
        String from = sender.getString("h");
        String to = recipient.getString("h");
        long now = System.currentTimeMillis();
        if (contacts(to).add(from)) {
            // the first message from this sender: it becomes the recipient's contact
            State.deliver(to, buddy(sender).put("e", contacts(from).contains(to) ? "na" : "nb").put("ts", now));
        }
        // the note goes on without the suffix that the app adds to it
        String note = call.get("d", "").replaceFirst("_[0-9a-f]{40}$", "");
        State.deliver(to, buddy(sender).put("e", "n").put("f", from).put("d", "W://" + note)
                .put("ts", call.getLong("m", now)));
        return Replacement.json(new JSONObject().put("r", 0).put("ts", now));
    }

    /** The Buddy fields of an account, as the app's Buddy.fromJson reads them. */
    private static JSONObject buddy(JSONObject account) throws Exception {
        return new JSONObject().put("h", account.getString("h")).put("n", account.getString("n"))
                .put("g", account.getInt("g")).put("img", account.getString("img"))
                .put("c", account.getString("c")).put("is_vip", account.getInt("is_vip"));
    }

    private static Set<String> contacts(String userId) {
        return State.contacts.computeIfAbsent(userId, k -> new LinkedHashSet<>());
    }

    private MessengerApi() {
    }
}
