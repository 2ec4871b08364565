package com.base.library.bean;

import java.util.List;

/**
 * The server's reply envelope: {@code code} is the status as text, {@code code_2} the same status
 * as a number, {@code data} the payload.
 */
public class BaseBean<T> {
    /**
     * The code of a successful reply.
     */
    public static final String SUCCESS = "200";

    private String code = "";
    private int code_2;
    private String msg = "";
    private T data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getCode_2() {
        return code_2;
    }

    public void setCode_2(int code_2) {
        this.code_2 = code_2;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * True when the server reports success.
     */
    public boolean httpCheck() {
        return SUCCESS.equals(code);
    }

    public static class Page {
        public static final int PAGE_SIZE = 10;

        /**
         * A full page means there may be another one.
         */
        public static boolean hasNext(List<?> list) {
            return list != null && list.size() >= PAGE_SIZE;
        }
    }
}
