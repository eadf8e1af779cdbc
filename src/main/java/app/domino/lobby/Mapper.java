package app.domino.lobby;

/**
 * Maps one value to another; HelperUtils maps a message's int[] codes to whether they are a game
 * notice (710 or 711).
 */
public interface Mapper {
    Object apply(Object value);
}
