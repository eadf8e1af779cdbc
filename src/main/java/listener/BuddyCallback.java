package listener;

import com.melrabex.chatroulette.structs.Buddy;

/**
 * Receives a buddy lookup's outcome: a status code (0 for success) and the buddy, which is null
 * when the lookup failed.
 */
public interface BuddyCallback {
	void onResult(int code, Buddy buddy);
}
