package app.chatroom.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.function.ResultListener;
import chatroom.list.MemberAdapter;

/**
 * Each interface method casts owner to the type that callback expects, so an instance works only
 * for the callback matching the object it was built with.
 */
public final class CallbackAdapter implements BlockListDialog.ItemCallback,
         GiftHistoryDialog.Marker,
         MemberAdapter.OnItemClickListener,
         MusicPickerDialog.MusicSelectCallback,
         androidx.fragment.app.FragmentResultListener,
         ResultListener{
     public final Object owner;

@Override
public final void onFragmentResult(String key, Bundle result){
    androidx.fragment.app.DialogFragment dialog=(ChatRoomProfileFragment)owner;
     int DEFAULT_TAB=ChatRoomProfileFragment.DEFAULT_TAB;
    // Result keys other than "up_result" are ignored.
    if(TextUtils.equals("up_result",key)){
        dialog.dismiss();
    }
}
     public CallbackAdapter(Object owner){this.owner=owner;}

     @Override
        public final Object apply(Object q){RoomSearchDialog owner=(RoomSearchDialog)this.owner;
            int DEFAULT_VALUE=RoomSearchDialog.DEFAULT_VALUE;
            return new RoomSearchDialog.SearchModel(owner.getContext(),(String) q);
   }

@Override
public final void onItemClick(View view,String buttonText,int userId){
    MemberListDialogFragment.MemberPagerAdapter.onMemberAction(
            (MemberListDialogFragment.MemberPagerAdapter)owner,view,userId,buttonText);
} }
