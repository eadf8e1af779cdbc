package app.domino.lobby;

/**
 * What the game's chat MessageAdapter is handed besides the room: the mapper of message codes
 * (HelperUtils).
 */
public interface MessageSource extends Mapper {
}
