/*
 * A reply header with a success flag and an error message, read-only here and used by
 * ServerApplyInfo and TerListInfo.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class HeaderInfo implements Serializable {

    private boolean succeed;
    private String errMsg;

    public boolean isSucceed() {
        return succeed;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
