/*
 * Executor job that creates a chat room and reports its key. run builds a CreateChatroomRequest
 * from the stored fields and executes it. It then passes the code and the response's "k" string,
 * or null when "k" is absent, to the callback.
 */
package chatroom;

import callback.ResultCallback;

public final class CreateChatroomTask implements Runnable {

    public final String channel;
    public final String language;
    public final String name;
    public final String tag;
    public final String summary;
    public final int group;
    public final ResultCallback callback ;

    /**
     * tag and summary are always null from this constructor.
     */
    public CreateChatroomTask(String c, String lan, int gnder, String ad, ResultCallback callback) {
        channel = c;
        language = lan;
        group = gnder;
        name = ad;
        tag = null;
        summary = null;
        this.callback = callback;
    }

    @Override
    public void run() {
        final String c = this.channel;
        final String lan = this.language;
        final int g = this.group;
        final String ad = this.name;
        final String tg = this.tag;
        final String sm = this.summary ;
        final ResultCallback callback = this.callback;
        try {
            CreateChatroomRequest req = new CreateChatroomRequest(g, c, lan, ad, tg, sm);
            int code = req.execute();
            callback.onResult(code, req.response.optString("k", null));
        } catch(Exception e) {
            e.printStackTrace();
        }

    }
}
