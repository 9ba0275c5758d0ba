/*
 * Has the same shape as BaseDataObjResponse, but the payload is a List of T, for responses that
 * carry many items. The list comes with total as a separate count. Setters assign their field and
 * return this for chaining, again as the raw type.
 */
package com.luojilab.component.basiclib.baserx;

import java.util.List;

/**
 * @project class description:接口一个返回通用格式的数据格式，包含了错误码，错误说明。
 */

public class BaseNetResponse<T>{

    private int code;
    private String message;
    /**
     * Nothing here ties total to the size of this list, because each value is set on its own.
     */
    private List<T> data;
    private int total;

    public int getCode() {
        return code;
    }

    public BaseNetResponse setCode(int code) {
        this.code = code;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public BaseNetResponse setMessage(String message) {
        this.message = message;
        return this;
    }

    public List<T> getData() {
        return data;
    }

    public BaseNetResponse setData(List<T> data) {
        this.data = data;
        return this;
    }

    public int getTotal() {
        return total;
    }

    public BaseNetResponse setTotal(int total) {
        this.total = total;
        return this;
    }

    @Override
    public String toString() {
        return "BaseNetResponse{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", data=" + data +
                ", total=" + total +
                '}';
    }

}
