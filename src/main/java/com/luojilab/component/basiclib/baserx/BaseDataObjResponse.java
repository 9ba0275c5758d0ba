/*
 * Holds one response made of an int code, a message, a single payload of type T and an int total.
 * Each setter assigns its field and returns the same instance, so calls can be chained. Because
 * the return type is raw, a chain yields BaseDataObjResponse without its type argument.
 */
package com.luojilab.component.basiclib.baserx;

/**
 * @project class description:接口一个返回baseDataObjResponse类型的数据格式，包含code,data,message
 */

public class BaseDataObjResponse<T> {

    private int code;
    private String message;
    private T data;
    private int total;

    public int getCode() {
        return code;
    }

    public BaseDataObjResponse setCode(int code) {
        this.code = code;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public BaseDataObjResponse setMessage(String message) {
        this.message = message;
        return this;
    }

    public T getData() {
        return data;
    }

    public BaseDataObjResponse setData(T data) {
        this.data = data;
        return this;
    }

    public int getTotal() {
        return total;
    }

    public BaseDataObjResponse setTotal(int total) {
        this.total = total;
        return this;
    }

    @Override
    public String toString() {
        // Joins all four fields into one string, and data is printed through its own toString.
        return "BaseDataObjResponse{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", data=" + data +
                ", total=" + total +
                '}';
    }
}
