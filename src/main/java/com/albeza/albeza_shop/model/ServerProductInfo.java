/*
 * The reply listing collection services already applied for: its own header, which adds an error
 * string, and a body holding one page of content items with first and last page flags.
 */
package com.albeza.albeza_shop.model;

import java.util.List;

/**
 * 已申请的收款服务. header.error带回正在使用的服务的bp_id
 */
public class ServerProductInfo {

    private HeaderBean header;
    private BodyBean body;

    public HeaderBean getHeader() {
        return header;
    }

    public BodyBean getBody() {
        return body;
    }

    /**
     * HeaderInfo has no error field, and this header type adds one.
     */
    public static class HeaderBean {

        private boolean succeed;
        private String errMsg;
        private String error;

        public boolean isSucceed() {
            return succeed;
        }

        public String getErrMsg() {
            return errMsg;
        }

        public String getError() {
            return error;
        }
    }

    public static class BodyBean {

        private List<ContentBean> content;
        private boolean firstPage;
        private boolean lastPage;

        public List<ContentBean> getContent() {
            return content;
        }

        public boolean isFirstPage() {
            return firstPage;
        }

        public boolean isLastPage() {
            return lastPage;
        }
    }
}
