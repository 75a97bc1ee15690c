/*
 * Holds constants shared across the app: regular expressions for card numbers, names, ID numbers
 * and merchant names, a translucent overlay colour, integer request codes, and the string keys and
 * status values passed between screens. As interface fields they are all implicitly public static
 * final, so the static and final modifiers on some lines change nothing.
 */
package com.albeza.albeza_shop.utils;

public interface Constans {
    /**
     * Matches 16 to 19 digits and nothing else.
     */
    String CARD_REGEX = "^\\d{16,19}$";

    /**
     * Matches 1 to 30 characters drawn from the CJK range given, underscore, ASCII letters, middle
     * dot or bullet, so a name with a middle dot between its parts matches.
     */
    String NAME_REGEX = "[\u4e00-\u9fa5_a-zA-Z\\\u00b7\\\u2022]{1,30}";
    /**
     * Matches fifteen digits, eighteen digits, or seventeen digits followed by X or x.
     */
    String ID_REGEX = "(^\\d{15}$)|(^\\d{18}$)|(^\\d{17}(\\d|X|x)$)";
    String MER_NAME_REGEX = "^[a-zA-Z0-9\\u4E00-\\u9FA5]+$";
    /**
     * Alternation binds looser than the anchors, so under a whole-string match the input must be
     * all letters or all digits: "abc" and "123" match, "a1" does not.
     */
    String NUM_LET_REGEX = "^([A-Za-z]+)|([0-9]+)$";
    /**
     * 设定皮肤透明程度
     */
    int GRAY_LUCENCY_COLOR = 0xb2000000;

    String STATUS = "status";
    String MY_FRAGMENT = "my_fragment";
    String SHOPPING_FRAGMENT = "shopping_fragment";
    String SHOP_FRAGMENT = "shop_fragment";
    /**
     * The request codes 0 to 5 in this interface each take a different value.
     */
    int COLLECTION_SERVE = 0;
    int  REQUEST_SERVE = 1;
    int  UPDATE_SERVE = 2;
    int SWIPE_DEVICE_REQUEST = 3;
    int QUICK_PAY_PWD_REQUEST = 4;
    String RECEIVE = "receive";
    String DEVICE_NAME = "device_name";
    String BP_NAME = "bp_name";
    String RECEIVE_FLAG = "receive_flag";
    int QUICK_PAY_ADD_REQUEST = 5;
    final static String TERMINAL_NO = "terminal_no";
    final static String TICKET_INFO = "ticket_info";
    String RESET_PWD = "reset_pwd";
    String REGISTER = "register";

    String CARD_NO = "card_no";
    String DEL_CARD = "del_card";
    String ID = "id";
    String ITEM_ID = "itemId";
    String TRADE_TYPE = "trade_type";
    String CODE_ID = "code_id";
    String HEIGHT = "height";
    String WIDTH = "width";
    String CODE_NO = "code_no";
    String ADD_GATHER_CODE = "add_gather_code"; //新增码牌绑定成功 关闭页面
    static final String TRADE_MONEY = "trade_money";
    static final String TRADE_TIME = "trade_time";
    static final String TRADE_CARD_NO = "trade_card_no";
    static final String CODE_NAME = "code_name";
    String QUICK_PAY = "quick_pay";
    String QUICK_EXPLAIN = "quick_explain";
    String QUICK_AMOUNT = "quick_amount";
    /*扫码入驻*/
    String INTO_INFO = "intoInfo";
    String CONNECT_INTO = "connect_into";//申请入驻
    String CONNECT_SWIPE = "connect_swipe";//刷卡入驻
    String INTO_CODE = "intoCode";
    String INTO_CODE_1001 ="1001";
    String INTO_CODE_1002 ="1002";
    String INTO_CODE_1003 ="1003";

    String MERCHANT_NAME = "merchant_name";
    String BLUE_NAME = "blue_name";
    String MERCHANT_NO = "merchant_no";
    String BUSINESS_LICENSE ="business_license";
    String MERCHANT_STUB  = "merchant_stub";
    String IS_CHECK = "isCheck";
    String NAME = "name";
    String CODE = "code";
    String PWD = "pwd";
    String PHONE = "phone";
    String KSN = "ksn";

    String QUICK_STATUS = "quick_status";
    String USER_ID = "uerId";
    String IS_CREDIT = "is_credit";
    String BANK_NO = "bankNo";
    String CLERK_PHONE = "clerk_phone";
    String CLERK_NAME = "clerk_name";
    String CLERK_FLAG = "clerk";
    String ACC_TYPE_PRIVATE = "对私";
    String ACC_TYPE_PUBLIC = "对公";
    //收款码状态
    String SERVER_SUCCESS = "success";  //成功
    String SERVER_UPDATE = "update";  //重新更新
    String SERVER_CHECKING = "checking"; //审核中
    String SERVER_APPLY = "apply"; //申请状态
    String SERVER_FAIL = "fail"; //失败重新申请状态
    String OPERATE = "operate";

    String FILE_PATH = "filePath";//图片绝对路径
    String PHOTO = "photo";

    String ACQ_MERCHANT_TYPE = "acqMerchantType";
    String MERTYPE = "MerType";
    String PAPER_FILE = "PaperFile";
    String IMG_FILE = "imgFile";
    String FeedBack_Photo = "feedBackPhoto";

    String ARILIST = "ariList";
    String PRAYER = "prayerList";

    //多图上传的返回值是list
    String PHOTO_LIST = "PhotoList";
    String PHOTO_REMARK = "remark";
    String ITEM_NAME = "itemName";

    /*判断还在不在输入光标*/
    String HAS_HINT = "hasHint";

    String INTENT_FLAG = "intent_flag";
    String VOICE_FLAG = "voice_flag";
}
