/*
 * Holds the withdrawal fee settings. rateType selects the scheme, and the BigDecimal fields carry
 * the amounts a scheme may use: a single fee, a percentage rate, a cap, a floor, and four ladder
 * bands each with an upper bound and a rate. Fields a scheme does not use may be left null.
 */
package com.albeza.albeza_shop.model;

import java.math.BigDecimal;

/**
 * 提现费率. rateType: 1 单笔, 2 比例, 3 比例带封顶保底, 4 比例加单笔, 5 阶梯
 */
public class TXRateInfo {

    /**
     * A String, so it is compared with "1" to "5" as text, not as ints.
     */
    private String rateType;
    private BigDecimal singleNumAmount;
    /**
     * Because the value is a percentage, a rate of 0.6 on an amount of 1000 comes to 1000 × 0.6 /
     * 100 = 6.
     */
    private BigDecimal rate;//百分比
    private BigDecimal capping;
    private BigDecimal safeLine;
    private BigDecimal ladder1Max;
    private BigDecimal ladder1Rate;
    private BigDecimal ladder2Max;
    private BigDecimal ladder2Rate;
    private BigDecimal ladder3Max;
    private BigDecimal ladder3Rate;
    private BigDecimal ladder4Max;
    private BigDecimal ladder4Rate;

    public String getRateType() {
        return rateType;
    }

    public BigDecimal getSingleNumAmount() {
        return singleNumAmount;
    }

    public BigDecimal getRate() {
        return rate;
    }

    public BigDecimal getCapping() {
        return capping;
    }

    public BigDecimal getSafeLine() {
        return safeLine;
    }

    public BigDecimal getLadder1Max() {
        return ladder1Max;
    }

    public BigDecimal getLadder1Rate() {
        return ladder1Rate;
    }

    public BigDecimal getLadder2Max() {
        return ladder2Max;
    }

    public BigDecimal getLadder2Rate() {
        return ladder2Rate;
    }

    public BigDecimal getLadder3Max() {
        return ladder3Max;
    }

    public BigDecimal getLadder3Rate() {
        return ladder3Rate;
    }

    public BigDecimal getLadder4Max() {
        return ladder4Max;
    }

    public BigDecimal getLadder4Rate() {
        return ladder4Rate;
    }
}
