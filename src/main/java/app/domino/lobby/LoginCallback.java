/*
 * Posts "LOGIN" to the held LiveData when run. postValue may be called from any thread, and
 * observers get the value on the main thread.
 */
package app.domino.lobby;

import callback.Action;

public final class LoginCallback implements Action {

    public final androidx.lifecycle.MutableLiveData loginState;

    public LoginCallback(androidx.lifecycle.MutableLiveData state) {
        loginState = state;
    }

    @Override
    public final void run() {
        loginState.postValue("LOGIN");
    }
}
