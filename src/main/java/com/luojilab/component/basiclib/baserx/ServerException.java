package com.luojilab.component.basiclib.baserx;

/**
 * A reply whose envelope code is not success; code and message are the server's own.
 */
public class ServerException extends RuntimeException {
    public int code;
    public String message;

    public ServerException(int code, String message) {
        super(message);
        this.code = code;
        this.message = message;
    }
}
