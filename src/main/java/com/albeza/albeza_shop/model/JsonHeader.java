/*
 * Base class for replies whose JSON starts with a header object, while each subclass adds its own
 * body field. A caller can check getHeader().getSucceed() before reading the body, and use
 * getErrMsg() when it is false.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

/**
 * 接口返回的公共报文头: {"header":{"succeed":true,"errMsg":"..."}}
 */
public class JsonHeader implements Serializable {

    private HeaderEntity header;

    public HeaderEntity getHeader() {
        return header;
    }

    public void setHeader(HeaderEntity header) {
        this.header = header;
    }

    /**
     * Unlike HeaderInfo, this header has setters, and its boolean getter is named getSucceed
     * rather than isSucceed.
     */
    public static class HeaderEntity implements Serializable {
        private boolean succeed;
        private String errMsg;

        public boolean getSucceed() {
            return succeed;
        }

        public void setSucceed(boolean succeed) {
            this.succeed = succeed;
        }

        public String getErrMsg() {
            return errMsg;
        }

        public void setErrMsg(String errMsg) {
            this.errMsg = errMsg;
        }
    }
}
