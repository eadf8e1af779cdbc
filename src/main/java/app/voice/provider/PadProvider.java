/*
 * Each call gets the helper's writable database, adds the URI's title limit to the selection, runs
 * the SQL on table(), and notifies the given URI only when rows actually changed. Cursors from
 * query() listen on the table-level URI, not the narrower one they were read through.
 */
package app.voice.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import app.voice.store.VoiceDatabaseHelper;

/**
 * Serves one table of vc.db under its own authority. The table is read on every call, because
 * RmTracking.switchUserDatabases points the providers at the signed-in user's tables. A path of
 * the form .../title/N limits the rows to those whose title column equals N.
 */
public abstract class PadProvider extends ContentProvider {

    /** The table this provider reads and writes now. */
    protected abstract String table();

    private SQLiteDatabase database() {
        return VoiceDatabaseHelper.getInstance(getContext()).getWritableDatabase();
    }

    private static String withTitle(Uri uri, String selection) {
        final java.util.List<String> segments = uri.getPathSegments();
        final int at = segments.indexOf("title");
        // With no "title" segment, or "title" as the last segment, the caller's selection is used
        // unchanged.
        if (at < 0 || at + 1 >= segments.size()) {
            return selection;
        }
        // Example: path notes/title/5 with selection "read=0" gives "(read=0) AND title=5". The
        // parentheses keep an OR in the caller's selection from escaping the title limit. A
        // non-numeric segment throws NumberFormatException instead of reaching the SQL.
        final String title = "title=" + Long.parseLong(segments.get(at + 1));
        return TextUtils.isEmpty(selection) ? title : "(" + selection + ") AND " + title;
    }

    @Override
    public boolean onCreate() {
        // Nothing is opened here; the database is fetched from the helper on each call.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        final Cursor cursor = database().query(table(), projection, withTitle(uri, selection),
                selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), tableUri(uri));
        return cursor;
    }

    /**
     * The table's own address (content://authority/notes), so a cursor read through a narrower
     * path still hears every change made to its table.
     */
    private static Uri tableUri(Uri uri) {
        final java.util.List<String> segments = uri.getPathSegments();
        if (segments.isEmpty()) {
            return uri;
        }
        return new Uri.Builder().scheme(uri.getScheme()).authority(uri.getAuthority())
                .appendPath(segments.get(0)).build();
    }

    @Override
    public String getType(Uri uri) {
        // Every URI, narrowed or not, reports the directory type.
        return "vnd.android.cursor.dir/vnd." + uri.getAuthority();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        final long id = database().insert(table(), null, values);
        // SQLiteDatabase.insert returns -1 on failure, so the caller gets null and no change is
        // announced.
        if (id < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        final SQLiteDatabase db = database();
        int count = 0;
        // The whole batch commits as one transaction. A row whose insert returns -1 is skipped and
        // not counted, while the others are still kept; a thrown exception skips
        // setTransactionSuccessful, so every row is rolled back.
        db.beginTransaction();
        try {
            for (ContentValues value : values) {
                if (db.insert(table(), null, value) >= 0) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Observers hear of the batch once, and only if at least one row went in.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        final int count = database().update(table(), values, withTitle(uri, selection), selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final int count = database().delete(table(), withTitle(uri, selection), selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }
}
