package app.stream;

/** A Janus session: the transaction that created it, then its id. */
public class SessionInfo {
    public String transaction = "";
    public long sessionId;
}
