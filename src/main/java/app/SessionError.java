package app;

/** A failure of the stream, as the streaming client reports it. */
public class SessionError {
    public enum SessionErrorCode {
        PublisherUnableToPublish(1001),
        SessionUnexpectedGetSessionInfoResponse(1002),
        IceFailed(1003);

        private final int code;

        SessionErrorCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public final int code;
    public final String message;

    public SessionError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public SessionError(SessionErrorCode errorCode) {
        this(errorCode.getCode(), errorCode.name());
    }
}
