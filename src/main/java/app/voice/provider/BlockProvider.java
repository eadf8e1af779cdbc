package app.voice.provider;

/**
 * The blocked users table under the authority app.voice.provider.BlockPad. tableName starts unsuffixed
 * ("block") and is switched to the signed-in user's table by RmTracking.switchUserDatabases.
 */
public final class BlockProvider extends PadProvider {

    public static String tableName = "block";

    @Override
    protected String table() {
        return tableName;
    }
}
