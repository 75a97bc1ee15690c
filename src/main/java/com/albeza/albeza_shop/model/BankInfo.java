/*
 * Response model for a bank or branch list, each entry a bank name and its cnaps_no code.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

/**
 * 银行 / 支行列表
 */
public class BankInfo extends JsonHeader {

    private Body[] body;

    public Body[] getBody() {
        return body;
    }

    /**
     * Serializable so an entry can be put into an Intent or Bundle.
     */
    public static class Body implements Serializable {

        private String bank_name;
        private String cnaps_no;//联行号

        public String getBank_name() {
            return bank_name;
        }

        public String getCnaps_no() {
            return cnaps_no;
        }
    }
}
