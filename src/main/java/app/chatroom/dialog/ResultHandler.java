package app.chatroom.dialog;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentResultListener;
import androidx.lifecycle.MutableLiveData;

import com.velbetro.sayhi.Config;


import java.util.List;

public final class ResultHandler implements FragmentResultListener, androidx.arch.core.util.Function {
    public ResultHandler(MemberListDialogFragment dialog) {
            owner = dialog;
        }

    /**
     * Returns the new LiveData at once; it is filled by resolveMembers, which runs on
     * Config.executor.
     */
    @Override
    public Object apply(Object o) {
        final MemberListDialogFragment dialog = owner;
        final List list = (List) o;
        final MutableLiveData liveData = new MutableLiveData();
        Config.executor.execute(() -> MemberListDialogFragment.resolveMembers(dialog, list, liveData));
        return liveData;
    }

    @Override
    public void onFragmentResult(String s, Bundle bundle) {
        // Only the "up_result" key triggers owner.dismiss(); all other keys are ignored.
        if (TextUtils.equals("up_result", s)) {
            owner.dismiss();
        }
    }

    public final MemberListDialogFragment owner;

}
