/*
 * Holds a room's players and seat flags. bit12Set is true when bit 12 of the flags is set, for
 * example flags 4096.
 */
package app.game.state;

import org.json.JSONArray;

public final class RoomStatus {
	public final boolean enabled;
	public final JSONArray players;
	public final long flags;
	public boolean checked = false;
	public final boolean bit12Set;
	
	public RoomStatus(JSONArray players, long seats, boolean enabled) {
		this.players = players;
		this.flags = seats;
		this.enabled = enabled;
		bit12Set = (((seats >> 12) & 0x1) == 1);
	}
}
