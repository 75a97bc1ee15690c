/*
 * Models the reply for one transaction record. The outer class extends JsonHeader and holds a
 * single BodyEntity, which carries the record's ids, amount and fee, time, payment and settlement
 * codes with their names, merchant, device and card data, acquirer reference numbers, a signature
 * image address and channel fields. Both levels are Serializable, and every member is a getter and
 * setter pair with no checks.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class RecordDetailInfo extends JsonHeader  implements Serializable{
    /**
     * body stays null until setBody is called, so callers must check getBody() before reading
     * fields through it.
     */
    private BodyEntity body;

    public BodyEntity getBody() {
        return body;
    }

    public void setBody(BodyEntity body) {
        this.body = body;
    }

    /**
     * Declared static, so it can be created, serialized and deserialized on its own, without an
     * enclosing RecordDetailInfo instance.
     */
    public static class BodyEntity implements Serializable {

        /**
         * tisId and id are separate ints; nothing here links one to the other or derives one from
         * the other, and both are 0 until set.
         */
        private int tisId;//交易流水的id
        private int id;
        private String order_no;     //交易流水号
        /**
         * trans_time is a raw long; no unit or time zone is applied here.
         */
        private long trans_time;     //交易时间
        /**
         * trans_amount and merchant_fee are binary doubles, so decimal arithmetic may not be
         * exact; for example, 0.1 + 0.2 gives 0.30000000000000004. Round the result, or use
         * BigDecimal, before adding or showing money values.
         */
        private double trans_amount; //交易金额
        private String pay_method;   //支付类型
        private String settlement_method; //结算标识
        /**
         * settle_status is an int code and settle_status_n its name as a string. They are set
         * separately, so nothing here keeps them consistent; the same holds for trans_type and
         * trans_type_n.
         */
        private int settle_status;   //结算状态码
        private double merchant_fee; //手续费金额
        private String merchant_name;//商户姓名
        private String device_sn;    //设备sn号
        private String settle_status_n; //结算状态名字
        /**
         * account_no is kept exactly as set; nothing here masks or formats it.
         */
        private String account_no;      //银行卡号
        private String bank_name;       //银行名字
        private String acq_enname;      //机构编码
        /**
         * trans_type is a String code, unlike the int settle_status, so compare it with equals,
         * not ==.
         */
        private String trans_type;      //交易的状态码
        private String trans_status_n;  //交易状态名
        private String trans_type_n;    //交易类型名字
        private String merchant_no;     //商户编号
        /**
         * The four acq_ fields are independent strings; nothing checks their length or format.
         */
        private String acq_serial_no;   //流水号
        private String acq_batch_no;    //批次号
        private String acq_reference_no;//检索编号
        private String acq_auth_no;     //授权码
        /**
         * nonce_str is stored as delivered; nothing here generates or validates it.
         */
        private String nonce_str; //随机字符串
        /**
         * sign_img holds the signature image address as a plain string; loading the image is left
         * to the caller.
         */
        private String sign_img;//交易签名，签名图片的url地址
        private String bp_name;       //渠道名字
        private String gather_code;   //商户通道的唯一标识
        public int getTisId() {
            return tisId;
        }

        public void setTisId(int tisId) {
            this.tisId = tisId;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getOrder_no() {
            return order_no;
        }

        public void setOrder_no(String order_no) {
            this.order_no = order_no;
        }

        public long getTrans_time() {
            return trans_time;
        }

        public void setTrans_time(long trans_time) {
            this.trans_time = trans_time;
        }

        public double getTrans_amount() {
            return trans_amount;
        }

        public void setTrans_amount(double trans_amount) {
            // The amount is stored unchanged; negative or NaN values are accepted.
            this.trans_amount = trans_amount;
        }

        public String getPay_method() {
            return pay_method;
        }

        public void setPay_method(String pay_method) {
            this.pay_method = pay_method;
        }

        public String getSettlement_method() {
            return settlement_method;
        }

        public void setSettlement_method(String settlement_method) {
            this.settlement_method = settlement_method;
        }

        public int getSettle_status() {
            return settle_status;
        }

        public void setSettle_status(int settle_status) {
            this.settle_status = settle_status;
        }

        public double getMerchant_fee() {
            return merchant_fee;
        }

        public void setMerchant_fee(double merchant_fee) {
            this.merchant_fee = merchant_fee;
        }

        public String getMerchant_name() {
            return merchant_name;
        }

        public void setMerchant_name(String merchant_name) {
            this.merchant_name = merchant_name;
        }

        public String getDevice_sn() {
            return device_sn;
        }

        public void setDevice_sn(String device_sn) {
            this.device_sn = device_sn;
        }

        public String getSettle_status_n() {
            return settle_status_n;
        }

        public void setSettle_status_n(String settle_status_n) {
            this.settle_status_n = settle_status_n;
        }

        public String getAccount_no() {
            return account_no;
        }

        public void setAccount_no(String account_no) {
            this.account_no = account_no;
        }

        public String getBank_name() {
            return bank_name;
        }

        public void setBank_name(String bank_name) {
            this.bank_name = bank_name;
        }

        public String getAcq_enname() {
            return acq_enname;
        }

        public void setAcq_enname(String acq_enname) {
            this.acq_enname = acq_enname;
        }

        public String getTrans_type() {
            return trans_type;
        }

        public void setTrans_type(String trans_type) {
            this.trans_type = trans_type;
        }

        public String getTrans_status_n() {
            return trans_status_n;
        }

        public void setTrans_status_n(String trans_status_n) {
            this.trans_status_n = trans_status_n;
        }

        public String getTrans_type_n() {
            return trans_type_n;
        }

        public void setTrans_type_n(String trans_type_n) {
            this.trans_type_n = trans_type_n;
        }

        public String getMerchant_no() {
            return merchant_no;
        }

        public void setMerchant_no(String merchant_no) {
            this.merchant_no = merchant_no;
        }

        public String getAcq_serial_no() {
            return acq_serial_no;
        }

        public void setAcq_serial_no(String acq_serial_no) {
            this.acq_serial_no = acq_serial_no;
        }

        public String getAcq_batch_no() {
            return acq_batch_no;
        }

        public void setAcq_batch_no(String acq_batch_no) {
            this.acq_batch_no = acq_batch_no;
        }

        public String getAcq_reference_no() {
            return acq_reference_no;
        }

        public void setAcq_reference_no(String acq_reference_no) {
            this.acq_reference_no = acq_reference_no;
        }

        public String getAcq_auth_no() {
            return acq_auth_no;
        }

        public void setAcq_auth_no(String acq_auth_no) {
            this.acq_auth_no = acq_auth_no;
        }

        public String getBp_name() {
            return bp_name;
        }

        public void setBp_name(String bp_name) {
            this.bp_name = bp_name;
        }

        public String getNonce_str() {
            return nonce_str;
        }

        public void setNonce_str(String nonce_str) {
            this.nonce_str = nonce_str;
        }

        public String getSign_img() {
            return sign_img;
        }

        public void setSign_img(String sign_img) {
            this.sign_img = sign_img;
        }

        /**
         * Returns gather_code as last set, or null if it was never set.
         */
        public String getGather_code() {
            return gather_code;
        }

        public void setGather_code(String gather_code) {
            this.gather_code = gather_code;
        }
    }
}
