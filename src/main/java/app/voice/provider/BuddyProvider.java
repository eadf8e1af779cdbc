package app.voice.provider;

/**
 * The buddies table under the authority app.voice.provider.BuddyPad. tableName starts unsuffixed
 * ("users") and is switched to the signed-in user's table by RmTracking.switchUserDatabases.
 */
public final class BuddyProvider extends PadProvider {

    public static String tableName = "users";

    @Override
    protected String table() {
        return tableName;
    }
}
