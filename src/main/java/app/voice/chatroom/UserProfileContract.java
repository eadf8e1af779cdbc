/*
 * Activity-result contract that opens RmUserProfileActivity for the String input. The input is
 * passed as chrl.dt along with chrl.dt8 set to 0, chrl.dt5 set to true and a fixed flag set. Code
 * and data come back unchanged in an ActivityResult.
 */
package app.voice.chatroom;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.contract.ActivityResultContract;

final class UserProfileContract extends ActivityResultContract {
    public UserProfileContract() {
    }

    @Override
    public Intent createIntent(Context context, Object input) {
        String mode = (String) input;
        Intent intent = (new Intent(context, RmUserProfileActivity.class)).putExtra("chrl.dt", mode).putExtra("chrl.dt8", 0).putExtra("chrl.dt5", true).addFlags(603979776);
        return intent;
    }

    @Override
    public Object parseResult(int resultCode, Intent data) {
        Object result =  new ActivityResult(resultCode, data);
        return result;
    }
}
