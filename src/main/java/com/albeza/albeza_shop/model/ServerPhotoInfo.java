/*
 * Holds a server reply split into a header, which carries a success flag and two error strings,
 * and a body, which carries one merchant record, three status strings and five lists of item,
 * management, quota and rate entries. Every type here is a plain bean with a no-argument
 * constructor and paired getters and setters. Whatever creates the object fills it through
 * setters, and readers pull values back out through getters. No method checks, converts or copies
 * a value, so lists and strings are shared by reference with whoever set them.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;
import java.util.List;

/**
 * Neither this class nor HeaderBean nor BodyBean implements Serializable, unlike the beans nested
 * inside BodyBean. Only those inner beans can go through Java serialization on their own.
 */
public class ServerPhotoInfo {

    /**
     * Null until setBody is called, so a chain such as getBody().getItemPhoto() needs a null check
     * at both levels.
     */
    private BodyBean body;
    /**
     * Null until setHeader is called, so getHeader().isSucceed() throws NullPointerException on an
     * instance that was built without a header.
     */
    private HeaderBean header;

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    public HeaderBean getHeader() {
        return header;
    }

    public void setHeader(HeaderBean header) {
        this.header = header;
    }

    /**
     * Status part of the reply: succeed is a primitive and reads false when never set, while
     * errMsg and error stay null unless set.
     */
    public static class HeaderBean {

        /**
         * errMsg and error are two independent strings, and succeed is not derived from either. A
         * header can therefore hold succeed false with both strings null, or succeed true with an
         * error text.
         */
        private String errMsg;
        private String error;
        private boolean succeed;

        public String getErrMsg() {
            return errMsg;
        }

        public void setErrMsg(String errMsg) {
            this.errMsg = errMsg;
        }

        public String getError() {
            return error;
        }

        public void setError(String error) {
            this.error = error;
        }

        public boolean isSucceed() {
            return succeed;
        }

        public void setSucceed(boolean succeed) {
            this.succeed = succeed;
        }
    }

    /**
     * Payload part of the reply; every reference field starts null, including all five lists, so a
     * list that was never set is null rather than empty.
     */
    public static class BodyBean {

        private MerInfoBean merInfo;
        /**
         * remark, status and fialCause are opaque strings kept exactly as set; no method here
         * parses them or checks them against a fixed set of values.
         */
        private String remark;
        private String status;
        private String fialCause;

        /**
         * Each list field stores the very reference passed to its setter, and the getter returns
         * that same object. Adding to or clearing a returned list changes what this bean holds.
         */
        private List<ItemPhotoBean> itemPhoto;
        private List<ItemPrayerBean> itemPrayer;
        private List<ManagementBean> management;
        private List<QuotaListBean> quotaList;
        private List<RateListBean> rateList;

        public MerInfoBean getMerInfo() {
            return merInfo;
        }

        public void setMerInfo(MerInfoBean merInfo) {
            this.merInfo = merInfo;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public List<ItemPhotoBean> getItemPhoto() {
            return itemPhoto;
        }

        public void setItemPhoto(List<ItemPhotoBean> itemPhoto) {
            this.itemPhoto = itemPhoto;
        }

        public List<ItemPrayerBean> getItemPrayer() {
            return itemPrayer;
        }

        public void setItemPrayer(List<ItemPrayerBean> itemPrayer) {
            this.itemPrayer = itemPrayer;
        }

        public List<ManagementBean> getManagement() {
            return management;
        }

        public void setManagement(List<ManagementBean> management) {
            this.management = management;
        }

        public List<QuotaListBean> getQuotaList() {
            return quotaList;
        }

        public void setQuotaList(List<QuotaListBean> quotaList) {
            this.quotaList = quotaList;
        }

        public List<RateListBean> getRateList() {
            return rateList;
        }

        public void setRateList(List<RateListBean> rateList) {
            this.rateList = rateList;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getFialCause() {
            return fialCause;
        }

        public void setFialCause(String fialCause) {
            this.fialCause = fialCause;
        }

        /**
         * Single merchant record of nine string fields, each null until set. Because it is
         * Serializable, it can be written to a Java serialization stream by itself, apart from the
         * enclosing reply.
         */
        public static class MerInfoBean implements Serializable{

            private String agent_no;
            private String business_type;
            private String id_card_no;
            private String industry_type;
            private String lawyer;
            private String merchant_name;
            private String merchant_no;
            private String one_agent_no;
            private String sn;

            public String getAgent_no() {
                return agent_no;
            }

            public void setAgent_no(String agent_no) {
                this.agent_no = agent_no;
            }

            public String getBusiness_type() {
                return business_type;
            }

            public void setBusiness_type(String business_type) {
                this.business_type = business_type;
            }

            public String getId_card_no() {
                return id_card_no;
            }

            public void setId_card_no(String id_card_no) {
                this.id_card_no = id_card_no;
            }

            public String getIndustry_type() {
                return industry_type;
            }

            public void setIndustry_type(String industry_type) {
                this.industry_type = industry_type;
            }

            public String getLawyer() {
                return lawyer;
            }

            public void setLawyer(String lawyer) {
                this.lawyer = lawyer;
            }

            public String getMerchant_name() {
                return merchant_name;
            }

            public void setMerchant_name(String merchant_name) {
                this.merchant_name = merchant_name;
            }

            public String getMerchant_no() {
                return merchant_no;
            }

            public void setMerchant_no(String merchant_no) {
                this.merchant_no = merchant_no;
            }

            public String getOne_agent_no() {
                return one_agent_no;
            }

            public void setOne_agent_no(String one_agent_no) {
                this.one_agent_no = one_agent_no;
            }

            public String getSn() {
                return sn;
            }

            public void setSn(String sn) {
                this.sn = sn;
            }
        }

        /**
         * Entry of the itemPhoto list; unlike ItemPrayerBean, its strings have no initial value,
         * so they read null until set.
         */
        public static class ItemPhotoBean implements Serializable{

            private String content;
            private String item_name;
            private String mri_id;
            private String status;

            private String filaPath ;
            /**
             * Primitive int, so it reads 0 when never set; no code here limits it to particular
             * values.
             */
            private int example_photo ;
            /**
             * photo and filaPath are separate strings with no link kept between them; setting one
             * leaves the other as it was.
             */
            private String photo ;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getItem_name() {
                return item_name;
            }

            public void setItem_name(String item_name) {
                this.item_name = item_name;
            }

            public String getMri_id() {
                return mri_id;
            }

            public void setMri_id(String mri_id) {
                this.mri_id = mri_id;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getFilaPath() {
                return filaPath;
            }

            public void setFilaPath(String filaPath) {
                this.filaPath = filaPath;
            }

            public int getExample_photo() {
                return example_photo;
            }

            public void setExample_photo(int example_photo) {
                this.example_photo = example_photo;
            }

            public String getPhoto() {
                return photo;
            }

            public void setPhoto(String photo) {
                this.photo = photo;
            }
        }

        /**
         * Entry of the itemPrayer list; its four strings start as empty strings rather than null.
         * Calling length() or equals() on a getter result works on a fresh instance, unless a
         * setter has since stored null.
         */
        public static class ItemPrayerBean implements Serializable{

            private String content = "";
            private String item_name = "";
            private String mri_id = "";
            private String status = "";
            /**
             * Starts false on each new instance and changes only through setIsUpdate; nothing else
             * in the class reads or writes it.
             */
            private boolean isUpdate=false;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getItem_name() {
                return item_name;
            }

            public void setItem_name(String item_name) {
                this.item_name = item_name;
            }

            public String getMri_id() {
                return mri_id;
            }

            public void setMri_id(String mri_id) {
                this.mri_id = mri_id;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public boolean isUpdate() {
                return isUpdate;
            }

            public void setIsUpdate(boolean isUpdate) {
                this.isUpdate = isUpdate;
            }
        }

        /**
         * Entry of the management list: the same four item strings as ItemPrayerBean plus sys_name
         * and sys_value. Here all six strings start null rather than empty, so callers moving
         * between the two types need different null handling.
         */
        public static class ManagementBean implements Serializable{

            private String content;
            private String item_name;
            private String mri_id;
            private String status;

            private String sys_name;
            private String sys_value;
            /**
             * Starts false on each new instance, like the flag in ItemPrayerBean, and is changed
             * only by setIsUpdate.
             */
            private boolean isUpdate=false;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getItem_name() {
                return item_name;
            }

            public void setItem_name(String item_name) {
                this.item_name = item_name;
            }

            public String getMri_id() {
                return mri_id;
            }

            public void setMri_id(String mri_id) {
                this.mri_id = mri_id;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getSys_name() {
                return sys_name;
            }

            public void setSys_name(String sys_name) {
                this.sys_name = sys_name;
            }

            public String getSys_value() {
                return sys_value;
            }

            public void setSys_value(String sys_value) {
                this.sys_value = sys_value;
            }

            public boolean isUpdate() {
                return isUpdate;
            }

            public void setIsUpdate(boolean isUpdate) {
                this.isUpdate = isUpdate;
            }
        }

        /**
         * Entry of quotaList; the three amount fields are strings, so any arithmetic on them needs
         * the caller to parse them first. single_daycard_count is an int that reads 0 when never
         * set.
         */
        public static class QuotaListBean  implements Serializable{

            private String card_type;
            private String holidays_mark;
            /**
             * Carries its own merchant_no, separate from MerInfoBean's merchant_no; nothing here
             * keeps the two equal.
             */
            private String merchant_no;
            private String service_name;
            private String single_count_amount;
            private String single_day_amount;
            private String single_daycard_amount;
            private int single_daycard_count;

            public String getCard_type() {
                return card_type;
            }

            public void setCard_type(String card_type) {
                this.card_type = card_type;
            }

            public String getHolidays_mark() {
                return holidays_mark;
            }

            public void setHolidays_mark(String holidays_mark) {
                this.holidays_mark = holidays_mark;
            }

            public String getMerchant_no() {
                return merchant_no;
            }

            public void setMerchant_no(String merchant_no) {
                this.merchant_no = merchant_no;
            }

            public String getService_name() {
                return service_name;
            }

            public void setService_name(String service_name) {
                this.service_name = service_name;
            }

            public String getSingle_count_amount() {
                return single_count_amount;
            }

            public void setSingle_count_amount(String single_count_amount) {
                this.single_count_amount = single_count_amount;
            }

            public String getSingle_day_amount() {
                return single_day_amount;
            }

            public void setSingle_day_amount(String single_day_amount) {
                this.single_day_amount = single_day_amount;
            }

            public String getSingle_daycard_amount() {
                return single_daycard_amount;
            }

            public void setSingle_daycard_amount(String single_daycard_amount) {
                this.single_daycard_amount = single_daycard_amount;
            }

            public int getSingle_daycard_count() {
                return single_daycard_count;
            }

            public void setSingle_daycard_count(int single_daycard_count) {
                this.single_daycard_count = single_daycard_count;
            }
        }

        /**
         * Entry of rateList; rate, rate_type, card_type and holidays_mark stay strings, while
         * service_id is an int and single_num_amount a double. The numeric fields read 0 and 0.0
         * when never set, and the strings read null.
         */
        public static class RateListBean implements Serializable{

            private String card_type;
            private String holidays_mark;
            private String rate;
            private String rate_type;
            private int service_id;
            private String service_name;
            /**
             * As a double this is binary floating point, so a value such as 0.1 is held
             * approximately; no code here rounds it.
             */
            private double single_num_amount;

            public String getCard_type() {
                return card_type;
            }

            public void setCard_type(String card_type) {
                this.card_type = card_type;
            }

            public String getHolidays_mark() {
                return holidays_mark;
            }

            public void setHolidays_mark(String holidays_mark) {
                this.holidays_mark = holidays_mark;
            }

            public String getRate() {
                return rate;
            }

            public void setRate(String rate) {
                this.rate = rate;
            }

            public String getRate_type() {
                return rate_type;
            }

            public void setRate_type(String rate_type) {
                this.rate_type = rate_type;
            }

            public int getService_id() {
                return service_id;
            }

            /**
             * Stored as given with no range check, so a negative or zero service_id is accepted
             * like any other value.
             */
            public void setService_id(int service_id) {
                this.service_id = service_id;
            }

            public double getSingle_num_amount() {
                return single_num_amount;
            }

            public void setSingle_num_amount(double single_num_amount) {
                this.single_num_amount = single_num_amount;
            }

            public String getService_name() {
                return service_name;
            }

            public void setService_name(String service_name) {
                this.service_name = service_name;
            }
        }
    }
}
