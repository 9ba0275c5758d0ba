// Stand-in for Fast Android Networking (com.androidnetworking): a failed request (no connection, an error status or an unparsable body).
package com.androidnetworking.error;

public class ANError extends Exception {

    private String errorBody;
    private int errorCode = 0;

    public ANError(Throwable cause) {
        super(cause);
    }

    public ANError(String errorBody, int errorCode) {
        super("HTTP " + errorCode);
        this.errorBody = errorBody;
        this.errorCode = errorCode;
    }

    public String getErrorBody() {
        return errorBody;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
