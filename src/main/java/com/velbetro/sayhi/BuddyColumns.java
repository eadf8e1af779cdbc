/*
 * Holds two constant tables: four column names beginning with "_id", and five attribute ids from
 * the app's R.attr resources.
 */
package com.velbetro.sayhi;

import app.voice.chatroom.R;

public final class BuddyColumns {

	public final static String[] columnNames = new String[]{
		"_id",
		"note",
		"myself",
		"created"
		};
	
	public final static int[] styleAttrs = {
		R.attr.edge_flag,
		R.attr.edge_size,
		R.attr.shadow_bottom,
		R.attr.shadow_left,
		R.attr.shadow_right
	};
}
