/*
 * Models a reply for one card transaction: the header comes from JsonHeader, and the body holds
 * the transaction's identifiers, amount, fee, card number, time and type as separate fields. Both
 * the outer class and BodyEntity implement Serializable, so a filled body can be written to a Java
 * serialization stream. BodyEntity only stores what its setters receive and offers toString for a
 * readable dump of every field.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class SwipeTradeModel extends JsonHeader implements Serializable {

    /**
     * Null until setBody is called, so getBody() needs a null check before any transaction field
     * is read.
     */
    private BodyEntity body;

    public BodyEntity getBody() {
        return body;
    }

    public void setBody(BodyEntity body) {
        this.body = body;
    }

    /**
     * Flat record of nineteen fields; only amount is numeric, as a double, while fee and every
     * identifier are strings kept exactly as set.
     */
    public static class BodyEntity implements Serializable{
        /**
         * The acq-prefixed fields and their unprefixed counterparts, such as batchNo, serialNo and
         * terminalNo, are stored separately; nothing here copies or compares one to the other.
         */
        private String acqBatchNo;
        private String acqMerchantName;
        private String acqMerchantNo;
        private String acqReferenceNo;
        private String acqSerialNo;
        private String acqTerminalNo;
        /**
         * amount is a double while fee is a string, so comparing or summing the two needs the
         * caller to parse fee first; amount reads 0.0 when never set.
         */
        private double amount;
        private String batchNo;
        private String bjournal;
        private String cardNo;
        private String divNo;
        private String fee;
        private String orderId;
        private String posMid;
        private String serialNo;
        private String terminalNo;
        /**
         * Kept as a string, so no format or time zone is checked or applied here.
         */
        private String transTime;
        private String transType;
        private String userName;

        public String getDivNo() {
            return divNo;
        }

        public void setDivNo(String divNo) {
            this.divNo = divNo;
        }

        public String getTerminalNo() {
            return terminalNo;
        }

        public void setTerminalNo(String terminalNo) {
            this.terminalNo = terminalNo;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public String getBjournal() {
            return bjournal;
        }

        public void setBjournal(String bjournal) {
            this.bjournal = bjournal;
        }

        public String getBatchNo() {
            return batchNo;
        }

        public void setBatchNo(String batchNo) {
            this.batchNo = batchNo;
        }

        public String getTransTime() {
            return transTime;
        }

        public void setTransTime(String transTime) {
            this.transTime = transTime;
        }

        public String getPosMid() {
            return posMid;
        }

        public void setPosMid(String posMid) {
            this.posMid = posMid;
        }

        public String getAcqMerchantName() {
            return acqMerchantName;
        }

        public void setAcqMerchantName(String acqMerchantName) {
            this.acqMerchantName = acqMerchantName;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getFee() {
            return fee;
        }

        public void setFee(String fee) {
            this.fee = fee;
        }

        public String getAcqMerchantNo() {
            return acqMerchantNo;
        }

        public void setAcqMerchantNo(String acqMerchantNo) {
            this.acqMerchantNo = acqMerchantNo;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getAcqReferenceNo() {
            return acqReferenceNo;
        }

        public void setAcqReferenceNo(String acqReferenceNo) {
            this.acqReferenceNo = acqReferenceNo;
        }

        public String getCardNo() {
            return cardNo;
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        public String getAcqBatchNo() {
            return acqBatchNo;
        }

        public void setAcqBatchNo(String acqBatchNo) {
            this.acqBatchNo = acqBatchNo;
        }

        public String getSerialNo() {
            return serialNo;
        }

        public void setSerialNo(String serialNo) {
            this.serialNo = serialNo;
        }

        public String getTransType() {
            return transType;
        }

        public void setTransType(String transType) {
            this.transType = transType;
        }

        public String getAcqTerminalNo() {
            return acqTerminalNo;
        }

        public void setAcqTerminalNo(String acqTerminalNo) {
            this.acqTerminalNo = acqTerminalNo;
        }

        public String getAcqSerialNo() {
            return acqSerialNo;
        }

        public void setAcqSerialNo(String acqSerialNo) {
            this.acqSerialNo = acqSerialNo;
        }

        /**
         * Prints all nineteen fields in full, cardNo and userName among them. A null string prints
         * as null inside quotes, as in divNo='null', and an amount set to 12.5 prints as
         * amount=12.5.
         */
        @Override
        public String toString() {
            return "BodyEntity{" +
                    "divNo='" + divNo + '\'' +
                    ", terminalNo='" + terminalNo + '\'' +
                    ", amount=" + amount +
                    ", bjournal='" + bjournal + '\'' +
                    ", batchNo='" + batchNo + '\'' +
                    ", transTime='" + transTime + '\'' +
                    ", posMid='" + posMid + '\'' +
                    ", acqMerchantName='" + acqMerchantName + '\'' +
                    ", orderId='" + orderId + '\'' +
                    ", fee='" + fee + '\'' +
                    ", acqMerchantNo='" + acqMerchantNo + '\'' +
                    ", userName='" + userName + '\'' +
                    ", acqReferenceNo='" + acqReferenceNo + '\'' +
                    ", cardNo='" + cardNo + '\'' +
                    ", acqBatchNo='" + acqBatchNo + '\'' +
                    ", serialNo='" + serialNo + '\'' +
                    ", transType='" + transType + '\'' +
                    ", acqTerminalNo='" + acqTerminalNo + '\'' +
                    ", acqSerialNo='" + acqSerialNo + '\'' +
                    '}';
        }
    }

}
