package listener;

/**
 * A unit of work that is handed on and run later, for example once the chat session has logged
 * in (ChatSession.addCallback).
 */
public interface Task {
    void execute();
}
