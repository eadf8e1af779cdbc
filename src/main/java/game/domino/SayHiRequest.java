package game.domino;

import app.net.ApiRequest;

/**
 * Hands a completed coin purchase (the store's purchase JSON) to the game server, which credits the
 * coins and answers with the user's "gold", "ts" and, when it changed, "ut".
 */
final class SayHiRequest extends ApiRequest {

    SayHiRequest(String purchase, String userId, String sessionKey) {
        super(false, true);
        this.params.putString("s", sessionKey);
        this.params.putString("u", userId);
        this.params.putString("p", purchase);
    }

    @Override
    protected final String getUrl() {
        return "https://game.example/api/buy";
    }
}
