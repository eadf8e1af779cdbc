/*
 * Activity-result contract that opens ExploreAnimListActivity with the boolean extra chrl.dt set
 * to true, ignoring its input. It hands back the raw result code and intent wrapped in an
 * ActivityResult for the caller to inspect.
 */
package app.voice.chatroom;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.contract.ActivityResultContract;

import com.velbetro.sayhi.viewhelper.ExploreAnimListActivity;

final class ExploreAnimListContract extends ActivityResultContract {
    public ExploreAnimListContract() {
    }

    @Override
    public Intent createIntent(Context context, Object input) {
        Intent intent = (new Intent(context, ExploreAnimListActivity.class)).putExtra("chrl.dt", true);
        return intent;
    }

    @Override
    public Object parseResult(int resultCode, Intent data) {
        Object result =  new ActivityResult(resultCode, data);
        return result;
    }
}
