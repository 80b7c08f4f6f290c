package app.dialogs;

/**
 * An error reported by the server in a reply's ErrorResponse: its description and error code.
 * It is an Error so that it travels through the same onError(Error) callbacks as transport errors.
 */
public class ApiException extends Error {
    private final int code;

    public ApiException(String message, int code) {
        super(message);
        this.code = code;
    }
}
