package app.chatroom.callback;

import android.app.Activity;

/**
 * The host service that the room code reaches through ChatRoomUtils.getService(). The app hands
 * in its implementation (AdPurchaseHelper) with ChatRoomUtils.setService.
 */
public interface CipherKey {
	/**
	 * The VIP status of the current user.
	 */
	boolean isLoggedIn();

	String getCountryCode();

	void openRoom(Activity activity, String rid, String rn, boolean e_s, boolean eTitle);

	void showVipDialog(Activity activity);

	void openMarketInstall(Activity activity);

	void openExternalLink(Activity activity, String tupleDetail);
}
