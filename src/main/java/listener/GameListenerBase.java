package listener;

import android.os.Bundle;

import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentResultListener;

import com.firebase.ui.auth.data.model.FirebaseAuthUIAuthenticationResult;

import app.voice.chatroom.RmFirstTimeLoginActivity;

import com.dravorio.dominoes.DominoGameView;

import app.domino.lobby.ListHelper;
import app.domino.lobby.RankAdapter;

import game.domino.DominoGameActivity;

/**
 * Listener whose job depends on kind; target's type must match it. Kind 1 hands the sign-in
 * result to RmFirstTimeLoginActivity. Kind 21 holds the RankAdapter whose rows a
 * RankAdapter.RankDecoration outlines. Kind 19 is the dominoes activity's listener of the "start"
 * and "end" fragment results: the lobby hands over to the table and back.
 */
public final class GameListenerBase implements ActivityResultCallback, DominoGameView.GameListener,
        RankAdapter.RankDecoration.RankHost, FragmentResultListener,
        com.google.android.gms.tasks.OnCompleteListener<String> {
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
            case 17:
                // Back from the channel's sound settings: the observed value changes, so the
                // sound preference reads the channel's sound again.
                ((androidx.lifecycle.MutableLiveData<Object>) target).setValue(new Object());
                break;
        }
    }

    @Override
    public void onFragmentResult(String requestKey, Bundle result) {
        // kind 19: target is the dominoes activity; its content is the lobby or the table
        final FragmentActivity activity = (FragmentActivity) target;
        if ("start".equals(requestKey)) {
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new DominoGameActivity.DominoGameFragment(), "domiGame")
                    .commit();
        } else if ("end".equals(requestKey)) {
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new ListHelper(), "domiLauncher")
                    .commit();
        }
    }

    @Override
    public void onComplete(com.google.android.gms.tasks.Task<String> task) {
        // kind 18: the push token read after an app update goes to the server, as a new one does.
        if (task.isSuccessful() && task.getResult() != null) {
            com.velbetro.sayhi.ChatSession.syncPhone((android.content.Context) target, task.getResult());
        }
    }
}
