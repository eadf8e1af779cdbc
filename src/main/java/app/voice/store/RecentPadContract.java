/*
 * Exposes the RecentPad notes content URI; BaseColumns supplies the _ID column name.
 */
package app.voice.store;

import android.net.Uri;
import android.provider.BaseColumns;

public final class RecentPadContract implements BaseColumns 
{	
	public final static Uri contentUri = Uri.parse("content://app.voice.provider.RecentPad/notes");
}
