/*
 * The merchant message reply: one page whose content list holds messages, each with a title, an
 * image address, an HTML body, a link and a publish time. firstPage and lastPage show where this
 * page sits, so paging can stop once lastPage is true.
 */
package com.albeza.albeza_shop.model;

import java.util.List;

/**
 * 商户消息
 */
public class MerMessage extends JsonHeader {

    private Body body;

    public Body getBody() {
        return body;
    }

    public static class Body {

        private List<Content> content;
        private boolean firstPage;
        private boolean lastPage;

        public List<Content> getContent() {
            return content;
        }

        public boolean getFirstPage() {
            return firstPage;
        }

        public boolean getLastPage() {
            return lastPage;
        }
    }

    /**
     * Content is declared beside Body, not inside it, so it is referred to as MerMessage.Content.
     */
    public static class Content {

        private String title;
        private String message_img;//图片地址
        private String content;//html内容
        private String link;
        private long issued_time;//发布时间

        public String getTitle() {
            return title;
        }

        public String getMessage_img() {
            return message_img;
        }

        public String getContent() {
            return content;
        }

        public String getLink() {
            return link;
        }

        public long getIssued_time() {
            return issued_time;
        }
    }
}
