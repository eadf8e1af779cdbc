package app.voice.provider;

/**
 * The dominoes match history table ("match", shared by every user) under the authority
 * app.voice.provider.MatchHistoryPad.
 */
public final class MatchHistoryProvider extends PadProvider {

    @Override
    protected String table() {
        return "match";
    }
}
