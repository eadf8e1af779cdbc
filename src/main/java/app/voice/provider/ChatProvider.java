package app.voice.provider;

/**
 * The chat notes table under the authority app.voice.provider.AimPad. tableName starts unsuffixed
 * ("notes") and is switched to the signed-in user's table by RmTracking.switchUserDatabases.
 */
public final class ChatProvider extends PadProvider {

    public static String tableName = "notes";

    @Override
    protected String table() {
        return tableName;
    }
}
