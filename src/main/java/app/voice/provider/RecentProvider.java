package app.voice.provider;

/**
 * The recent chats table under the authority app.voice.provider.RecentPad. tableName starts unsuffixed
 * ("recents") and is switched to the signed-in user's table by RmTracking.switchUserDatabases.
 */
public final class RecentProvider extends PadProvider {

    public static String tableName = "recents";

    @Override
    protected String table() {
        return tableName;
    }
}
