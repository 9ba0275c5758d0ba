/*
 * Generic reply envelope with an int code, a message, a payload of type T and an int total. It has
 * only getters and no setters or constructor arguments, so nothing in the class changes the fields
 * once they are set.
 */
package com.luojilab.component.basiclib.baserx;

/**
 * @project class description:接口返回的通用数据格式，包含code,msg,data,total
 */

public class BaseResponse<T> {

    /**
     * Same envelope as BaseDataObjResponse, but the message key is "msg".
     */
    private int code;
    private String msg;
    private T data;
    private int total;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public int getTotal() {
        return total;
    }

    @Override
    public String toString() {
        // The payload is printed through its own toString, and a null msg or data prints as
        // "null".
        return "BaseResponse{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                ", total=" + total +
                '}';
    }
}
