/*
 * Adapts SettingsNewActivity to registerForActivityResult. createIntent builds an explicit intent
 * from the context alone, and parseResult packs the result code and data intent into an
 * ActivityResult, so the caller can check the code itself.
 */
package app.provider;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velbetro.sayhi.profile.SettingsNewActivity;

// Define the contract of SettingsNewActivity
// the input is ignored, the raw result is handed back
final class ProfileSettingsContract extends ActivityResultContract<String, ActivityResult> {

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, String input) {
        return new Intent(context, SettingsNewActivity.class);
    }

    @Override
    public ActivityResult parseResult(int resultCode, @Nullable Intent intent) {
        return new ActivityResult(resultCode, intent);
    }
}
