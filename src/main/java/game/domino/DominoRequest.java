/*
 * Server request built from user, token and target ids; fetching its URL also adds an int
 * parameter and returns a fixed game endpoint.
 */
package game.domino;

import app.net.ServerRequest;

final class DominoRequest extends ServerRequest {


    DominoRequest(String userId,
                  String token,
                  String targetId) {
        super(userId, token, targetId);
    }


    @Override
    protected String getUrl() {
        params.putInt(5, "p");
        return "https://api.example/game/apz";
    }

}
