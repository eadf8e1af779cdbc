/*
 * Part of the stand-in for the app's servers (see Replacement): the account API on api-host.example
 * (login, push token, account deletion, profile fields) and the location look-ups (ipinfo.io and
 * api.example/match/cip), answered from the server's state.
 */
package server;

import okhttp3.mockwebserver.MockResponse;

import org.json.JSONObject;

final class AccountApi {

    private static final String API = "api-host.example/cr/";

    static void register() {
        // The login data travel inside "ed" under the app's embedded key, which the replacement
        // does not decode: each login makes a new account, and the answer names it. It carries no
        // "ed", so the app's session key stays empty (SERVER.md).
        Replacement.route(API + "login", call -> {
            long now = System.currentTimeMillis();
            JSONObject account = State.newAccount();
            String id = account.getString("h");
            return Replacement.json(new JSONObject()
                    .put("r", 0)
                    .put("s", State.newSession(id))
                    .put("h", id)
                    .put("e", "chat.api-host.example:443")
                    .put("ts", now)
                    .put("ls", now)
                    .put("ut", account.getLong("ut"))
                    .put("pts", account.getInt("pts"))
                    .put("vip", account.getLong("vip"))
                    .put("img", account.getString("img"))
                    .put("n", account.getString("n"))
                    .put("c", account.getString("c"))
                    .put("g", account.getInt("g")));
        });
        Replacement.route(API + "u_t", call -> {
            JSONObject account = State.account(call);
            if (account == null) return Replacement.code(44);
            account.put("k", call.get("k", ""));
            return Replacement.code(0);
        });
        Replacement.route(API + "del_account", call -> {
            JSONObject account = State.account(call);
            if (account == null) return Replacement.code(44);
            String id = account.getString("h");
            // The result reaches the user over the chat socket as the system event 9 (d=1: gone).
            State.deliver(id, new JSONObject().put("e", "esm").put("gt", 9).put("d", 1)
                    .put("h", id).put("ts", System.currentTimeMillis()));
            State.removeAccount(id);
            return Replacement.code(0);
        });
        // username, name and country arrive only inside the session-keyed "ed"
        Replacement.route(API + "up", call -> Replacement.code(State.UNREADABLE));
        Replacement.route("ipinfo.io/json", call -> {
            JSONObject where = State.data.getJSONObject("location");
            return Replacement.json(new JSONObject().put("country", where.getString("country"))
                    .put("region", where.getString("region")).put("city", where.getString("city"))
                    .put("loc", where.getString("loc")));
        });
        Replacement.route("api.example/match/cip", call ->
                Replacement.json(new JSONObject().put("r", 0).put("c", State.data.getJSONObject("location").getString("country"))));
    }

    private AccountApi() {
    }
}
