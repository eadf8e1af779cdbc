/*
 * Runs one of three jobs on a target object, chosen by an integer type fixed at construction. Type
 * 0 refreshes the two adapters reached through a MemberListDialogFragment.MemberPagerAdapter. Type
 * 1 passes a PopupWindow to DialogUtils.dismissIfCurrent. Any other type requests a music list for
 * the current account and device language and posts it into the target MusicDialogFragment's
 * results LiveData. The target must be the type its branch casts to, or run throws
 * ClassCastException.
 */
package app.chatroom.dialog;

import android.widget.PopupWindow;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

import app.net.ApiRequest;
import app.chatroom.callback.ChatRoomUtils;

public final class ActionRunnable implements Runnable {
    public ActionRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void run() {
        switch (type) {
            case 0: {
                final MemberListDialogFragment.MemberPagerAdapter adapter = (MemberListDialogFragment.MemberPagerAdapter) target;
                try {
                    // Both refreshes share one try, so an exception from the first skips the
                    // second; it is printed, not rethrown.
                    MemberListDialogFragment.MemberPagerAdapter.getListAdapter(adapter).notifyDataSetChanged();
                    MemberListDialogFragment.MemberPagerAdapter.getMemberAdapter(adapter).notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 1:
                DialogUtils.dismissIfCurrent((PopupWindow) target);
                break;
            default: {
                final MusicDialogFragment dialog = (MusicDialogFragment) target;
                final ApiRequest request =
                        new MusicDialogFragment.MusicListRequest(ChatRoomUtils.getAccountId(), Locale.getDefault().getLanguage());
                // Only code 0 is handled; with any other code nothing is posted and observers keep
                // their previous value.
                if (request.getCode() == 0) {
                    // Slot 0 gets the "d1" array, slot 1 "d2" and slot 2 "d3", each copied element
                    // by element into a String array.
                    final String[][] s = new String[3][];
                    try {
                        final JSONArray array = request.response.getJSONArray("d1");
                        final String[] v = new String[array.length()];
                        for (int i = 0; i < array.length(); i++) {
                            v[i] = array.getString(i);
                        }
                        s[0] = v;
                        final JSONArray array2 = request.response.getJSONArray("d2");
                        final String[] v2 = new String[array2.length()];
                        for (int j = 0; j < array2.length(); j++) {
                            v2[j] = array2.getString(j);
                        }
                        s[1] = v2;
                        final JSONArray array3 = request.response.getJSONArray("d3");
                        final String[] v3 = new String[array3.length()];
                        for (int k = 0; k < array3.length(); k++) {
                            v3[k] = array3.getString(k);
                        }
                        s[2] = v3;
                        dialog.results.postValue(s);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A zero-length outer array marks a parse failure, so observers can tell
                        // it apart from a success, which always has length 3.
                        dialog.results.postValue(new String[0][]);
                    }
                }
                break;
            }
        }
    }

    private final Object target;
    private final int type;
}
