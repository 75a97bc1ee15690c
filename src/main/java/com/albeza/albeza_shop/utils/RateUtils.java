/*
 * Computes a fee for an amount from a TXRateInfo, whose rate type chooses the formula, and picks
 * the smallest of several amounts. txRate returns null for an unknown type and for any exception
 * raised while computing, such as a null field or rate type, because the catch only prints the
 * stack trace.
 */
package com.albeza.albeza_shop.utils;

import com.albeza.albeza_shop.model.TXRateInfo;

import java.math.BigDecimal;

public class RateUtils {
    public static BigDecimal txRate(TXRateInfo rateInfo, BigDecimal money) {
        BigDecimal profitExp = null;
        try {
            // Types 2 to 4 treat getRate() as a percentage: money 1000 at rate 0.6 gives 1000 ×
            // 0.6 / 100 = 6. Type 1 is a flat amount, and type 4 adds that flat amount to the
            // percentage fee.
            switch (rateInfo.getRateType()) {
                case "1":
                    profitExp = rateInfo.getSingleNumAmount();
                    break;
                case "2":
                    profitExp = money.multiply(rateInfo.getRate()).divide(new BigDecimal(100));
                    break;
                case "3":
                    // Type 3 clamps the percentage fee between getSafeLine() and getCapping(): a
                    // fee of 6 with a cap of 5 gives 5, with a floor of 8 gives 8, and otherwise
                    // stays 6.
                    if (money.multiply(rateInfo.getRate()).divide(new BigDecimal(100)).compareTo(rateInfo.getCapping()) == 1) {
                        profitExp = rateInfo.getCapping();
                    } else if (money.multiply(rateInfo.getRate()).divide(new BigDecimal(100)).compareTo(rateInfo.getSafeLine()) == -1) {
                        profitExp = rateInfo.getSafeLine();
                    } else {
                        profitExp = money.multiply(rateInfo.getRate()).divide(new BigDecimal(100));
                    }
                    break;
                case "4":
                    profitExp = money.multiply(rateInfo.getRate()).divide(new BigDecimal(100)).add(rateInfo.getSingleNumAmount());
                    break;
                case "5":
                    // Type 5 multiplies the money directly by the rate of its band, with no
                    // division by 100. Bands split at each ladder max, and the lower bound is
                    // inclusive. Each check runs independently, so the last one that holds sets
                    // the result.
                    if (money.compareTo(rateInfo.getLadder1Max()) == -1) {
                        profitExp = money.multiply(rateInfo.getLadder1Rate());
                    }

                    if ((money.compareTo(rateInfo.getLadder1Max()) != -1) && (money.compareTo(rateInfo.getLadder2Max()) == -1)) {
                        profitExp = money.multiply(rateInfo.getLadder2Rate());
                    }
                    if ((money.compareTo(rateInfo.getLadder2Max()) != -1) && (money.compareTo(rateInfo.getLadder3Max()) == -1)) {
                        profitExp = money.multiply(rateInfo.getLadder3Rate());
                    }
                    if ((money.compareTo(rateInfo.getLadder3Max()) != -1) && (money.compareTo(rateInfo.getLadder4Max()) == -1)) {
                        profitExp = money.multiply(rateInfo.getLadder4Rate());
                    }
                    if (money.compareTo(rateInfo.getLadder4Max()) != -1) {
                        profitExp = money.multiply(rateInfo.getLadder4Rate());
                    }
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return profitExp;
    }

    public static BigDecimal getMinMoney(BigDecimal... money){
        // Needs at least one argument and keeps a running minimum; e.g. (5, 3, 8) goes 5, then 3,
        // and stays 3.
        BigDecimal temp = money[0];
        for (int i = 0; i < money.length-1 ; i++) {
            if (temp.compareTo(money[i+1]) == 1){
                temp = money[i+1];
            }
        }
        return temp;
    }
}
