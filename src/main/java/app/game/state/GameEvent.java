/*
 * Game events: joining or failing to join, winning, failing, user quitting.
 */
package app.game.state;

public enum GameEvent {

	GAME_JOIN,
	GAME_JOIN_FAIL,
	GAME_WIN,
	GAME_FAIL,
	USER_QUIT

}
