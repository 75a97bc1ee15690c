/*
 * Collects shared constants: string keys for values passed between screens or stored, string IDs
 * for merchant settlement and identity fields, broadcast action names, permission request codes
 * and activity result codes. All are static final primitives or strings, so the compiler inlines
 * their values into the classes that use them.
 */
package com.albeza.albeza_shop.utils;

/**
 * 约定的一些常量
 *
 */
public class BaseCons {
    /**
     * Keys used with intent extras or stored values. The sender and the receiver must use the same
     * constant for a value to be found.
     */
    public static final String KEY_TITLE = "title";
    public static final String KEY_TAG = "tag";
    public static final String KEY_SHOW_RIGHT = "show_right";
    public static final String KEY_TEXT = "text";
    public static final String KEY_TYPE = "type";
    public static final String KEY_PHOTO = "photo";
    public static final String KEY_STATUS = "status";
    public static final String KEY_BPID = "bpid";
    public static final String KEY_ENDDATE = "endDate";
    public static final String KEY_STARTDATE = "startDate";
    public static final String KEY_LIST = "list";
    public static final String KEY_ACCOUNT = "account";
    public static final String KEY_RATE = "rate";
    public static final String KEY_LIMIT = "limit";
    public static final String KEY_OPETATE = "opetate";
    public static final String KEY_PAY_TIME = "pay_time";
    public static final String KEY_MERINFO = "merinfo";
    public static final String KEY_DEVICE_WORKKEY = "workKey";
    public static final String KEY_DEVICE_IS_SIGN = "is_sign";
    public static final String KEY_DEVICE_BLUENAME = "_bluename";
    public static final String KEY_DEVICE_KSN = "_ksn";
    public static final String KEY_KSN = "ksn";
    public static final String PAYMENT_TYPE = "payment_type";
    public static final String END_TIME = "end_time";
    public static final String SATRT_TIME = "start_time";
    public static final String KEY_PAY_SOURCE = "pay_source";
    public static final String TRANS_TYPE = "trans_type";
    public static final String CODE = "gather_code";
    public static final String PAYMENT_STATUS = "payment_status";
    /**
     * Field identifiers are held as strings. The sequence runs "0" to "7", skips "8", then
     * continues "9" to "15".
     */
    public static final String Mer_id_accBank = "0";      // 收款银行
    public static final String Mer_id_accType = "1";      // 账户类型::1:对私;0：对公;2：信用卡
    public static final String Mer_id__khm = "2";         // 开户名
    public static final String Mer_id__khAcc = "3";       // 银行卡号
    public static final String Mer_id__khqc = "4";        // 开户全称
    public static final String Mer_id__canps = "5";       // 对公时，存折照片类型
    public static final String Mer_id__idcard = "6";      // 对私时，身份证正面照
    public static final String Mer_id__address = "7";     // 身份证地址
    public static final String Mer_id__sfzzm = "9";       // 身份证正面
    public static final String Mer_id__sfzfm = "10";      // 身份证反面
    public static final String Mer_id__yhkzm = "11";      // 持卡对银行卡照片
    public static final String Mer_id__yyzz = "12";       // 营业执照
    public static final String Mer_id__dnz = "13";        // 法人对私账户结算承诺函
    public static final String Mer_id__mtz = "14";        // 门头照片
    public static final String Mer_id__khAddress = "15";  // '银行预留地址';

    public static final String KEY_SCANCODE = "scancode";

    public static final String DZ_TYPE = "dz_type";
    public static final String CODE_MODEL = "com.albeza.albeza_shop.CodeModel";


    /**
     * Broadcast action strings. A receiver only gets an intent whose action matches the string it
     * registered for exactly, so the sender and receiver must share the constant.
     */
    public static final String BROADCAST_EXIT_APP = "com.cn.albeza.exit_app";

    public static final String BROADCAST_DEVICE_BLUE = "com.cn.albeza.device.blue";
    // 广播接收者标识(微信支付完成后的广播)
    public static final String BROADCAST_WX_PAY = "com.albeza.albeza_shop.WxPayResultActivity";
    public static final String BROADCAST_EXIT_START = "com.cn.albeza.exit";
    // 权限
    public static final int CAMERA_EXTERNAL_STORAGE = 0;
    public static final int LOCATION = 1;
    public static final int BLUETOOTH = 1;

    // 返回值
    public static final int RESULTCODE_100 = 100;
    public static final int RESULTCODE_101 = 101;
    public static final int RESULTCODE_102 = 102;
    public static final int RESULTCODE_PHOTO = 103;
    public static final int RESULTCODE_BASIC = 104;
    public static final int RESULTCODE_BUS = 105;
    public static final int RESULTCODE_SETTLE = 106;
    public static final int RESULTCODE_RECORDDATE = 107;
    /**
     * Another string key, declared after the numeric codes but used the same way as the KEY_
     * constants above.
     */
    public static final String KEY_IS_USE = "is_use";
}
