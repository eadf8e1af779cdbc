/*
 * Routes a ResultCallback result to one of three static handlers, picked by the type fixed at
 * construction. What modelKey and callback hold depends on that type, and each branch casts them
 * to match.
 */
package app.chatroom.dialog;

import callback.ResultCallback;

import java.io.Serializable;
import java.util.ArrayList;

public final class CallbackDispatcher implements ResultCallback {

    public final int type;
    public final Object modelKey;
    public final Serializable callback;

     public CallbackDispatcher(Object oookki,Serializable anInt , int poki){
         this.type=poki;
        this.modelKey=oookki;
        this.callback=anInt;
    }

    /**
     * Shortcut for the block-list case: always type 1, with the user list and the LiveData to
     * fill.
     */
    public CallbackDispatcher(ArrayList item, androidx.lifecycle.MutableLiveData blockModel){
        this.type=1;
        this.callback=item;
        this.modelKey=blockModel;
    }

    // type selects which owner receives the result
    @Override
    public final void onResult(int modelIndex,Object  item){
        switch(type) {
             case 0->GiftHistoryDialog.GiftRecordLoader.onRecordsSent(
                    (GiftHistoryDialog.GiftRecordLoader) modelKey,
                    (ArrayList) callback,
                    modelIndex,
                    item);
            case 1 -> {
                // Only the stored list and LiveData are passed on; the result's modelIndex and
                // item are dropped.
                BlockListDialog.loadUsers(
                        (ArrayList) callback,
                        (androidx.lifecycle.MutableLiveData) modelKey);
            }
            // Any type other than 0 and 1 lands here, e.g. new CallbackDispatcher(editDialog,
            // "name", 2) calls postOutcome(editDialog, "name", modelIndex).
            default->RoomEditDialog.postOutcome(
                    (RoomEditDialog)modelKey,
                    (String) callback,
                    modelIndex);
        }
}   }
