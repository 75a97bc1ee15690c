/*
 * Holds the server endpoints the app calls as public static strings, plus the common request
 * parameter map. Each endpoint string is built once, when the class loads, by appending a path to
 * the API_HOST_URL prefix. Because the strings are joined at load time, assigning a new value to
 * API_HOST_URL later does not change any endpoint already built; only code that reads API_HOST_URL
 * itself sees the new value. getParams returns a new map on every call. It fills the client
 * identity fields from configuration and app resources and leaves the other keys as empty strings
 * for callers to overwrite. Some paths end in "?" so that a query string can follow them directly.
 */
package com.albeza.albeza_shop.utils;

import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.shop_library.R;

import java.util.HashMap;
import java.util.Map;

/**http请求接口
 */
public class ApiUtil {



    /**
     * Shared prefix for most endpoints below. It ends with "/", so each relative path is joined to
     * it without adding a separator. None of these fields are final, so any of them can be
     * reassigned while the app runs.
     */
    public static String API_HOST_URL = "http://core.example/core2/";


    /**
     * The trailing "?" lets a caller append parameters directly, for example get_pub_data +
     * "a=1&b=2". login_url, get_captcha_url and update_pwd_url are formed the same way.
     */
    public static String get_pub_data = API_HOST_URL + "pub/merPubData.do?";
    /**
     * Paths are grouped by their first segment: mer/user for account actions, shopping for the
     * shop, merchant for merchant data, card for card payments, collectionRecord for receipts,
     * settle for withdrawals, creditCard for stored cards, and so on.
     */
    public static String get_mer_status_url = API_HOST_URL + "merchant/getMerStatus";       // 获取商户信息状态
    public static String get_captcha_url = API_HOST_URL + "mer/user/mobileCode.do?";        // 获取验证码
    public static String exam_captcha_url = API_HOST_URL + "mer/user/verifyMobileCode.do";  // 校验验证码
    public static String register_url = API_HOST_URL + "mer/user/merRegist.do";             // 商户注册
    public static String login_url = API_HOST_URL + "mer/user/merLoginMbs.do?";             // 登录
    public static String update_pwd_url = API_HOST_URL + "mer/user/updatePwd.do?";          // 修改密码

    public static String shop_show_url = API_HOST_URL + "shopping/shopShow";                // 商城首页展示
    public static String shop_search_url = API_HOST_URL + "shopping/searchShop";            // 搜索
    public static String goods_show_url = API_HOST_URL + "shopping/shopGoods";              // 商品详情
    public static String bill_no_url = API_HOST_URL + "mer/billNo";                         // 获取支付码账单
    public static String shop_order_url = API_HOST_URL + "mer/shopOrderShow";               // 付款成功页面
    public static String mer_product_url = API_HOST_URL + "shopping/merProduct";            // 根据商户ID获取当前商户采购的产品列表

    public static String shop_index_url = API_HOST_URL + "store/queryIndexInfo";            // 商家服务
    public static String shop_list_url = API_HOST_URL + "shopping/goodsList";               // 展示商品分类列表
    public static String my_order_url = API_HOST_URL + "shopping/myOrder";                  // 用户下单记录

    public static String get_gather_code_url = API_HOST_URL + "gather/getGatherCode";       // 获取收款码
    public static String work_url = API_HOST_URL + "mer/workKey";                           // 上传M1公钥/接收P2密文工作密钥
    public static String swipe_auth_url = API_HOST_URL + "card/auth";                       // 刷卡鉴权
    public static String ver_mobile_code_url = API_HOST_URL + "card/verifyMobileCode";      // 刷卡手机号校验-->发送验证码(其它)
    public static String ver_user_url = API_HOST_URL + "card/verifyUser";                   // 刷卡用户身份校验(其它)
    public static String swipe_card_url = API_HOST_URL + "mer/merGather";                   // 刷卡(其它)
    public static String sign_up_load_url = API_HOST_URL + "mer/signUpload";                // 签名上传(其它)
    public static String selectCollectionRecord_url = API_HOST_URL + "collectionRecord/selectCollectionRecord";         // 昨日收款、当月总收款、收款笔数查询
    public static String selectCollectionRecordByParam_url = API_HOST_URL + "collectionRecord/selectCollectionRecordByParam";    // 收款记录列表
    public static String selectCollectionRecordDetail_url = API_HOST_URL + "collectionRecord/selectCollectionRecordDetail";      // 收款详情
    public static String selectQuerySettle_url = API_HOST_URL + "merchant/querySettle";           // 获取结算账户信息
    public static String selectQuerySettledDetail_url = API_HOST_URL + "merchant/settleDetail";   // 获取结算账户详细信息
    public static String serverDetail_url = API_HOST_URL + "merchant/fialMerCombo";               // 服务商列表
    public static String queryServerDetail_url = API_HOST_URL + "merchant/onceMoreCombo";         //  查询开通服务商列表
    public static String upateServerMerInfo_url = API_HOST_URL + "merchant/updateMerInfo";        //  开通服务商 - 一次多套
    public static String upateServerMerInfoTwo_url = API_HOST_URL + "merchant/onceMoreIntoPieces";// 开通服务商 - 一机多件
    public static String cancel_serverApply_url = API_HOST_URL + "merchant/awayApplication";      // 取消服务商申请
    public static String server_getproduct_url = API_HOST_URL + "merchant/getProduct";             // 根据商户ID查询服务商对应产品信息
    public static String server_upgradeProduct_url = API_HOST_URL + "merchant/upgradeProduct";    // 服务商升级产品信息
    /**
     * server_getMerProduct_url and get_mer_pro_url hold the same string, so both reach one
     * endpoint.
     */
    public static String server_getMerProduct_url = API_HOST_URL + "merchant/getMerProduct";      // 商户购买的产品信息
    public static String my_validation_pwd_url = API_HOST_URL + "userUpdateController/userValidationPwd";        // 用户修改密码-验证原密码
    public static String my_update_pwd_url = API_HOST_URL + "userUpdateController/userUpdatePwd";                 // 用户修改密码
    public static String my_update_phone_url = API_HOST_URL + "userUpdateController/userUpdateMobilephone";       // 修改手机号
    public static String help_center_url = API_HOST_URL + "explanation";                                          // 帮助中心
    public static String bind_device_qurey_url = API_HOST_URL + "merchant/boundTerminal";                         // 绑定设备查询
    public static String feedback_type_qurey_url = API_HOST_URL + "userUpdateController/queryFeedbackProblemType";// 查询问题分类
    public static String feedback_url = API_HOST_URL + "userUpdateController/addUserFeedback";                    // 问题反馈
    public static String mer_message_url = API_HOST_URL + "merchant/getMerchantNotice";                           // 获取商户通知信息
    public static String account_balance_url = API_HOST_URL + "collectionRecord/selectAccountBalance";            // 查询可用余额
    /**
     * This one has no host prefix, unlike its neighbours. It is only a relative path, so a caller
     * must put a base in front of it before making a request.
     */
    public static String wechat_qrcode_content_url = "/gather/gatherProcess?";                                    // 微信二维码内容 [GET]
    public static String get_mer_pro_url = API_HOST_URL + "merchant/getMerProduct";                               // 获取商户已购产品
    public static String get_require_item = API_HOST_URL + "merchant/getRequire";                                // 获取材料要求的项目
    /**
     * upload_photo_url and save_into_info both resolve to merchant/merInfoAdd, so photo upload and
     * info saving post to the same endpoint.
     */
    public static String upload_photo_url = API_HOST_URL + "merchant/merInfoAdd";                                 // 商户信息提交
    public static String get_mcc = API_HOST_URL + "merchant/mcc";                                                 // 查询商户经营信息
    public static String check_id_no = API_HOST_URL + "merchant/regAgeScope";                                     // 校验身份证信息 正面、反面、手持
    public static String check_bank_card = API_HOST_URL + "merchant/checkSettleAccountNo";                        // 校验银行卡信息
    public static String check_base_info = API_HOST_URL + "merchant/BaseInfoCheck";                               // 校验资料信息
    public static String pub_bbk_list = API_HOST_URL + "merchant/pubBbkList";                                     // 查询银行列表
    public static String get_branch = API_HOST_URL + "merchant/getBankAndCnap";                                   // 根据地区、支行名称、模糊匹配支行信息
    public static String check_referee = API_HOST_URL + "merchant/hasSale";                                       // 推荐人校验
    public static String save_into_info = API_HOST_URL + "merchant/merInfoAdd";                                   // 信息保存
    public static String service_info_url = API_HOST_URL + "store/getServices";                                   // 客服信息
    public static String get_terminal_type = API_HOST_URL + "terminalApply/queryTerminalType";                    // 查询终端类型
    public static String apply_terminal_api = API_HOST_URL + "terminalApply/addTerminalApply";                    // 终端申请
    public static String validation_code_url = API_HOST_URL + "userUpdateController/validationCode";              // 获取验证码
    public static String validation_pay_pwd_url = API_HOST_URL + "userUpdateController/userValidationPayPwd";     // 修改支付密码-验证短信、身份证号
    public static String commit_pay_pwd_url = API_HOST_URL + "userUpdateController/commitPayPwd";                 // 修改/忘记商户支付密码
    public static String tx_record_url = API_HOST_URL + "settle/selectSettleInfo";                                // 提现记录
    public static String tx_details_url = API_HOST_URL + "settle/selectSettleInfoDetail";                         // 结算详情
    public static String tx_settle_money_url = API_HOST_URL + "settle/selectSettleMoney";                         // 结算提现
    public static String tx_commit_val_url = API_HOST_URL + "settle/valdataSettle";                               // 提现数据验证
    public static String tx_commit_url = API_HOST_URL + "settle/commitSettleMoney";                               // 提现提交
    public static String update_gather_code_url = API_HOST_URL + "gather/updateGatherCode";                       // 修改收款码
    public static String get_bank_card_url = API_HOST_URL + "creditCard/getAllCreditCard";                        // 获取信用卡列表
    public static String add_credit_card_url = API_HOST_URL + "creditCard/addCreditCard";                         // 添加信用卡
    public static String del_credit_card_url = API_HOST_URL + "creditCard/deleteCreditCard";                      // 删除信用卡
    public static String get_warn_credit_card = API_HOST_URL + "creditCard/getWarnCreditCard";                    // 获取提醒信用卡列表
    public static String remove_credit_url = API_HOST_URL + "creditCard/removeCreditWarn";                        // 移除提醒刷卡
    public static String get_bank_name_url = API_HOST_URL + "creditCard/getBankName";                             // 获取银行名称
    public static String get_credit_card_url = API_HOST_URL + "creditCard/getMerCreditCard";                      // 获取商户快捷支付信用卡
    public static String quick_pay_url = API_HOST_URL + "preFastPay";                                              // 预刷卡
    public static String val_quick_pay_url = API_HOST_URL + "valFastPay";                                         // 快捷支付验证刷卡
    public static String query_quick_pay_url = API_HOST_URL + "queryFastPay";                                     // 快捷支付
    /**
     * The V22 paths are separate endpoints from selectCollectionRecordByParam_url and
     * selectCollectionRecordDetail_url; both sets exist side by side.
     */
    public static String collection_record_url = API_HOST_URL + "collectionRecord/selectCollectionRecordV22";     // 收款记录列表
    public static String collection_record_detail_url = API_HOST_URL + "collectionRecord/selectCollectionRecordDetailV22";  // 收款记录详情


    public static String show_settlement_account = API_HOST_URL + "card/showSettlementAccount";                   // 无卡支付设置默认卡
    public static String update_settlement_account = API_HOST_URL + "card/updateSettlementAccount";                // 无卡支付设置默认卡


    /**
     * Clerk create, read, update and delete all sit under the store/ module. The update path keeps
     * its "_bky" suffix as written.
     */
    public static String get_clerk_all_info = API_HOST_URL + "store/getStorAllInfo";                        //店员信息列表
    public static String add_clerk = API_HOST_URL + "store/insertInfo";                         // 新建店员信息
    public static String update_clerk_Info = API_HOST_URL + "store/updateInfo_bky";                 // 修改店员信息
    public static String delete_clerk = API_HOST_URL + "store/delInfo";                             // 删除店员信息


    /**
     * Lists receipt records by store, page by page, under the same collectionRecord module as the
     * receipt queries above.
     */
    public static String clerk_record_url = API_HOST_URL + "collectionRecord/selectCollectionRecordStore";         // 分页查询商户单据信息列表



    public static String get_merchant_type_url = API_HOST_URL + "mer/getAcqMerchatTypeList.do";                   // 获取商户类型



    public static String get_help_url = API_HOST_URL + "merchant/contactInformation";



    /**
     * Built without API_HOST_URL, so it keeps pointing at its own fixed server whatever the host
     * prefix is set to.
     */
    public static String app_log_url = "http://192.168.3.44:8080/applog/log/file";



    /**
     * The beikeying paths cover the gather-code list, add, delete, update and automatic add, as
     * well as the processing and transaction calls further down.
     */
    public static String get_all_gather_code_info = API_HOST_URL + "beikeying/getGatherCodeList";                  //获取收款码记录

    public static String add_gather_code_url = API_HOST_URL + "beikeying/addGatherCode";

    public static String del_gather_code_url = API_HOST_URL + "beikeying/deleteGatherCode";


    public static String update_desk_gather_code_url = API_HOST_URL + "beikeying/updateGatherCode";


    public static String get_bky_bp_url = API_HOST_URL + "merchant/getBkyBpInfo";

    /**
     * The merchantShop paths handle store list, add, update, delete, transaction data and
     * per-store gather codes.
     */
    public static String get_store_list = API_HOST_URL + "merchantShop/shopList";              // 门店列表

    public static String add_store_url = API_HOST_URL + "merchantShop/addMerchantShop";


    public static String update_store_url = API_HOST_URL + "merchantShop/updateMerchantShop";

    public static String delete_store_url = API_HOST_URL + "merchantShop/deleteMerchantShop";

    public static String store_data_url = API_HOST_URL + "merchantShop/shopTransRecord";

    public static String store_gather_code_list = API_HOST_URL + "merchantShop/gatherCodeList";
    // 微信二维码内容
    public static String bky_gather_process_url = API_HOST_URL + "beikeying/gatherProcess";

    public static String shop_banner_url = API_HOST_URL + "shopping/queryBanner";
    // 交易查询
    public static String query_bky_trans_url = API_HOST_URL + "merchant/queryBkyTrans";
    // 店員自动录入收款码
    public static String bky_auto_add_code_url = API_HOST_URL + "beikeying/autoAddGatherCode";
    // 注册推送ID，后台绑定
    public static String send_register_id_url = API_HOST_URL + "transPush/sendTransPush";
    // 解除绑定
    public static String remove_register_id_url = API_HOST_URL + "transPush/removeTransPush";
    // 修改推送信息
    public static String update_push_type_url = API_HOST_URL + "transPush/updateTransType";
    // 修改推送标识
    public static String update_push_flag_url = API_HOST_URL + "transPush/updatePushFlag";
    // 获取推送标识
    public static String get_push_flag_url = API_HOST_URL + "transPush/getPushFlag";
    // 流水查询
    public static String bky_trans_recode_url = API_HOST_URL + "beikeying/transRecode.do";



    /**
     * Named in capitals, unlike the other endpoints, but built the same way from API_HOST_URL.
     */
    public static String SCAN_URL = API_HOST_URL + "beikeying/scanAuthCodePayment.do";


    /**
     * Ends with "merchantNo=", so the caller appends only the value; for example auto_pos_statis +
     * "123" sends merchantNo=123.
     */
    public static String auto_pos_statis = API_HOST_URL + "autoPos/auto_pos_statis?merchantNo=";   //终端流程处理结果




    /**
     * Builds a new HashMap on every call, so a caller can put or overwrite entries for one request
     * without affecting any other request. It always holds the same ten keys. Version and app type
     * come from the ConfigPorperties singleton, and teamId is read from a string resource through
     * MyApplication.getInstance(), so that instance must already be set up when this runs.
     */
    public static Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mbsc_phoneOS", "0");        // 客户端操作系统类型：0：android
        params.put("clientVersion", ConfigPorperties.getInstance().getVersionName());  // 客户端版本
        params.put("appType", ConfigPorperties.getInstance().getAppType());
        params.put("teamId", MyApplication.getInstance().getResources().getString(R.string.lib_team_id));
        // These keys are filled with empty strings so that every request carries them even when
        // unknown. Callers replace the values they have with put, for example
        // params.put("merchantNo", no).
        params.put("channel", "");          // 渠道号
        params.put("mbsSeqNo", "");         // 设备唯一标示
        params.put("divNo", "");            // 身份编码
        params.put("tradeId", "");          // 订单号
        params.put("merchantNo", "");    // 用户账号
        params.put("posName", "");          // 品牌名称
        return params;
    }


}
