/*
 * Runtime exception that wraps the original Throwable as its cause and carries an int code.
 * getMessage returns errMessage, which stays null until a caller assigns it.
 */
package com.luojilab.component.basiclib.baserx;

public class WrapperException extends RuntimeException {
    public int code;

    public String errMessage;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return errMessage;
    }

    public WrapperException(Throwable throwable, int code) {
        super(throwable);
        this.code = code;
    }

}
