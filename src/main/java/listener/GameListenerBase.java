package listener;

import androidx.activity.result.ActivityResultCallback;

import com.firebase.ui.auth.data.model.FirebaseAuthUIAuthenticationResult;

import app.voice.chatroom.RmFirstTimeLoginActivity;

import com.dravorio.dominoes.DominoGameView;

/**
 * Listener whose job depends on kind; target's type must match it. Kind 1 hands the sign-in
 * result to RmFirstTimeLoginActivity.
 */
public final class GameListenerBase implements ActivityResultCallback, DominoGameView.GameListener {
    public final Object target;
    public final int kind;

    public GameListenerBase(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onActivityResult(Object result) {
        switch (kind) {
            case 1:
                RmFirstTimeLoginActivity.handleSignInResult((RmFirstTimeLoginActivity) target,
                        (FirebaseAuthUIAuthenticationResult) result);
                break;
        }
    }
}
