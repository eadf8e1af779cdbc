/*
 * Executor job that builds a GenericRequest from a kind and four strings, executes it and reports
 * only the code to the callback. The response itself is not passed on. If construction or
 * execution throws, the error is printed and the callback is not invoked.
 */
package chatroom;

import callback.ResultCallback;

public final class GenericRequestTask implements Runnable
{
    public final int kind;
    public final String first;
    public final String second;
    public final String third;
    public final String fourth;
    public final ResultCallback callback;

    public GenericRequestTask(final int kind, final ResultCallback callback, final String first, final String second, final String third, final String fourth)
    {
        this.first = first;
        this.second = second;
        this.kind = kind;
        this.third = third;
        this.fourth = fourth;
        this.callback = callback;
    }

    @Override
    public final void run()
    {
        final String first = this.first;
        final String second = this.second;
        final int kind = this.kind;
        final String third = this.third;
        final String fourth = this.fourth;
        final ResultCallback callback = this.callback;
        try
        {
            GenericRequest req = new GenericRequest(kind, first, second, third, fourth);
            int code = req.execute();
            callback.onResult(code, null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
}
