/*
 * The reply listing a store's payment codes: the JsonHeader fields plus one page with first and
 * last page flags and a content list of code and name pairs. Unlike GatherCodeInfo, its keys are
 * camelCase and it carries no shop fields.
 */
package com.albeza.albeza_shop.model;

import java.util.List;

/**
 * 门店的收款码
 */
public class StoreCodeInfo extends JsonHeader {

    private Body body;

    public Body getBody() {
        return body;
    }

    public static class Body {

        private boolean firstPage;
        private boolean lastPage;
        private List<Content> content;

        public boolean isFirstPage() {
            return firstPage;
        }

        public boolean isLastPage() {
            return lastPage;
        }

        public List<Content> getContent() {
            return content;
        }
    }

    public static class Content {

        private String gatherCode;
        private String gatherName;

        public String getGatherCode() {
            return gatherCode;
        }

        public String getGatherName() {
            return gatherName;
        }
    }
}
