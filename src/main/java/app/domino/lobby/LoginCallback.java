package app.domino.lobby;

import callback.Action;

public final class LoginCallback implements Action {

    public final androidx.lifecycle.r_2 loginState;

    public LoginCallback(androidx.lifecycle.r_2 state) {
        loginState = state;
    }

    @Override
    public final void run() {
        int i = GameScreen.REQUEST_CODE;
        // Observers of loginState receive the String "LOGIN".
        loginState.l("LOGIN");
    }
}
