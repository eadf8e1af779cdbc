/*
 * Adapts one owner object to several callback interfaces used by the chat room dialogs. Each
 * callback method casts the stored owner to the one concrete type it serves. An instance therefore
 * works only for the callback that matches its owner, and any other callback on it fails with a
 * ClassCastException.
 */
package app.chatroom.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.arch.core.util.Function;

import app.voice.chatroom.R;
import chatroom.list.MemberAdapter;

public final class CallbackAdapter implements BlockListDialog.ItemCallback,
         GiftHistoryDialog.Marker,
         MemberAdapter.OnItemClickListener,
         MusicPickerDialog.MusicSelectCallback,
         androidx.fragment.app.FragmentResultListener,
         Function{
     public final Object owner;

@Override
public final void onFragmentResult(String key, Bundle result){
    // Keys other than "up_result" are ignored and leave the profile dialog open.
    androidx.fragment.app.DialogFragment dialog=(ChatRoomProfileFragment)owner;
    if(TextUtils.equals("up_result",key)){
        dialog.dismiss();
    }
}
     public CallbackAdapter(Object owner){this.owner=owner;}

     @Override
        public final Object apply(Object q){RoomSearchDialog owner=(RoomSearchDialog)this.owner;
            return new RoomSearchDialog.SearchModel(owner.getContext(),(String) q);
   }

/**
 * A tapped block-list row asks first; the unblock runs only on OK.
 */
@Override
public final void onItemClick(String[] user){
    BlockListDialog dialog=(BlockListDialog)owner;
    DialogUtils.showSimpleDialog(dialog.getActivity(),
            dialog.getString(R.string.ch_unblock_in_room),
            dialog.getString(R.string.ok),
            new ListClickListener(dialog,user));
}

@Override
public final void onItemClick(View view,String buttonText,int userId){
    // userId and buttonText are passed in swapped order relative to this method's own parameters.
    MemberListDialogFragment.MemberPagerAdapter.onMemberButtonClick(
            (MemberListDialogFragment.MemberPagerAdapter)owner,view,userId,buttonText);
} }
