/*
 * Generic Gson shape of every server reply: a status code, a message and a payload of the type
 * named by the ApiService method.
 */
package com.obdelio.portrait.bean;

/**
 * @desc: 服务器返回的统一结构，code 为 0 表示成功
 */
public class ResponseObject<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
