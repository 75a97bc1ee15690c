/*
 * Holds the feedback problem types returned by the server: the shared JsonHeader fields plus a
 * list of entries, each pairing a display name with a type code.
 */
package com.albeza.albeza_shop.model;

import java.util.List;

/**
 * 反馈问题类型
 */
public class FeedBackTypeInfo extends JsonHeader {

    private List<BodyBean> body;

    public List<BodyBean> getBody() {
        return body;
    }

    public static class BodyBean {

        private String type_name;//类型名称
        private String problem_type;//类型编号

        public String getType_name() {
            return type_name;
        }

        public String getProblem_type() {
            return problem_type;
        }
    }
}
