/*
 * Function for Transformations.switchMap that selects one LiveData from a
 * RoomSearchDialog.SearchModel: its results list for type 0, and its loading-state flags for any
 * other type.
 */
package app.chatroom.dialog;

public final class ResultMapper implements androidx.arch.core.util.Function {
    public final int type;

    public ResultMapper(int par) {
        type = par;
    }

    @Override
    public final Object apply(Object input) {
        switch (type) {
            case 0:
                RoomSearchDialog.SearchModel model = (RoomSearchDialog.SearchModel) input;
                return model.results;
            default:
                model = (RoomSearchDialog.SearchModel) input;
                return model.loadingState;
        }
    }

}
