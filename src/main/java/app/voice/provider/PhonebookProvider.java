package app.voice.provider;

/**
 * The saved contacts table under the authority app.voice.provider.PhonebookPad. tableName starts unsuffixed
 * ("phonebook") and is switched to the signed-in user's table by RmTracking.switchUserDatabases.
 */
public final class PhonebookProvider extends PadProvider {

    public static String tableName = "phonebook";

    @Override
    protected String table() {
        return tableName;
    }
}
