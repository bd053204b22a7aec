package app.stream;

import app.SessionError;

/** What the connection to the Janus gateway reports to the streaming client. */
public interface ConnectionEvents {
    enum ConnectionState { connected, streaming, disconnected }

    void onStateChanged(ConnectionState state);

    void onError(SessionError error);
}
