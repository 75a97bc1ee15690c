/*
 * Static helpers for a merchant app. They turn server status and settlement codes into Chinese
 * display labels, build folders and files on external storage, show timestamps relative to today,
 * and encrypt request parameters by signing them with MD5 and then RSA-encrypting them in chunks.
 * A shared Activity stack lets screens register through addActivity so that finishActivity can
 * close them all together. merStatus checks the stored merchant data and, when a check fails,
 * opens one of two prompts that share a single static dialog; one branch of the review prompt can
 * refresh the stored status from the server. The push methods post this device's JPush
 * registration ID asynchronously and only log the reply.
 */
package com.albeza.albeza_shop.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.albeza.albeza_shop.activity.IntoStep1Activity;
import com.albeza.albeza_shop.activity.ServeDetailActivity;
import com.albeza.albeza_shop.enc.Base64;
import com.albeza.albeza_shop.enc.EncRSA;
import com.albeza.albeza_shop.enc.Md5;
import com.albeza.albeza_shop.model.FinanceInfo;
import com.albeza.albeza_shop.model.MerStatusModel;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * All members are static, so the activity stack, the dialog and the bundle fields are shared by
 * every caller in the process.
 */
public class AllUtils {

    /**
     * Created lazily by getStack. addActivity and finishActivity reassign it from getStack, so
     * they never push to or pop from null.
     */
    private static Stack<Activity> stack; // activitys的堆栈

    /**
     * One dialog instance shared by showDialog and showExamDialog. A new one is built only when
     * none exists or the previous one is no longer showing.
     */
    private static CustomDialog mCustonDialog;

    /**
     * Reused by the dialog click handlers. Each click replaces it with a fresh Bundle before
     * starting the next screen.
     */
    static Bundle bundle = null;

    /**
     * Sorts the given list in place with a bubble sort on getId and returns the same list. A swap
     * removes the element at j and reinserts it at j + 1, so larger ids drift toward the end and
     * the list ends in ascending id order; for example 3,1,2 becomes 1,3,2 and then 1,2,3. A null
     * list is returned as null, and an empty or one-element list skips the loop.
     */
    public static List<FinanceInfo> orderByFinanceDESC(List<FinanceInfo> info) {
        if (info != null) {
            int size = info.size();
            // After pass i, the last i + 1 positions already hold the largest ids, which is why
            // the inner bound shrinks by i.
            for (int i = 0; i < size - 1; i++) {
                for (int j = 0; j < size - i - 1; j++) {
                    // Equal ids are never swapped, so their relative order is kept.
                    if (info.get(j).getId() > info.get(j + 1).getId()) {//交换两数位置
                        FinanceInfo finance = info.get(j);
                        info.remove(j);
                        info.add(j + 1, finance);
                    }
                }
            }
        }
        return info;
    }

    public static Stack<Activity> getStack() {
        if (stack == null) {
            // The null check is repeated inside the lock on AllUtils.class, so a caller that
            // waited on the lock does not replace a stack created meanwhile.
            synchronized (AllUtils.class) {
                if (stack == null) {
                    stack = new Stack<Activity>();
                }
            }
        }
        return stack;
    }

    /**
     * 将activity随着启动先进后出的方式入栈
     *
     * @param activity
     */
    public static void addActivity(Activity activity) {
        stack = getStack();
        stack.push(activity);
    }

    /**
     * 退出应用清空activity栈
     */
    public static void finishActivity() {
        stack = getStack();
        // Pops in last-in-first-out order, so the most recently added activity is finished first;
        // the stack ends empty and ready for new pushes.
        while (!stack.isEmpty()) {
            Activity activity = stack.pop();
            activity.finish();
        }
    }

    /**
     * 出款方式
     *
     * @param settleType
     * @param method:0=实时出款  1=普通出款
     * @return
     */
    public static String payMethod(String settleType, String method) {
        // settleType must not be null, because a switch on a null String throws
        // NullPointerException. Any type other than 1 to 4 leaves the result null. Only type 1
        // looks at method: method 0 gives the real-time payout label, and method 5 gives the
        // generic other label.
        String result = null;
        switch (settleType) {
            case "1":
                if ("0".equals(method)) {
                    result = "实时出款";
                } else if ("1".equals(method)) {
                    result = "普通出款";
                } else {
                    result = "其他出款";
                }
                break;
            case "2":
                result = "手工提现";
                break;
            // Types 3 and 4 share the T1 settlement label.
            case "3":
            case "4":
                result = "T1结算";
                break;
        }
        return result;

    }

    /**
     * 结算状态
     *
     * @param settleStatus
     * @return
     */
    public static String settleStatus(String settleStatus) {
        // A null or empty status is treated like 0 and gets the not-settled label. Values 1, 2 and
        // 3 map to settled, settling and failed, and anything else falls through to the generic
        // other label.
        return "1".equals(settleStatus) ? "已结算" : ("0".equals(settleStatus) ||
                TextUtils.isEmpty(settleStatus)) ? "未结算" : "2".equals(settleStatus) ? "结算中" : "3".equals(settleStatus) ? "结算失败" : "其他";
    }

    /**
     * 收款方式
     *
     * @param settleType
     * @param method     收款方式:1代表刷卡，2代表支付宝，3代表微信，4代表快捷
     * @return
     */
    public static String collectionMethod(String settleType, String method, String settleFlag) {
        // As in payMethod, a null settleType throws and an unmatched type returns null. For type
        // 1, the label from collectionPayMethod is placed before a suffix chosen by settleFlag:
        // method 2 with flag 0 gives the method-2 label followed by the instant-collection text,
        // and an unknown method leaves only the suffix.
        String result = null;
        switch (settleType) {
            case "1":
                if ("0".equals(settleFlag)) {
                    result = collectionPayMethod(method) + "即时收款";
                } else if ("1".equals(settleFlag)) {
                    result = collectionPayMethod(method) + "普通收款";
                } else {
                    result = collectionPayMethod(method) + "收款";
                }
                break;
            case "2"://手动结算
                result = "手工提现";
                break;
            case"3":
            case "4":
                result = "T1结算";
                break;
        }
        return result;
    }

    /***
     * 收款方式:1代表刷卡，2代表支付宝，3代表微信，4代表快捷
     * @param method
     * @param settleFlag
     * @return
     */
    public static String collectionMethod(String method, String settleFlag) {

        // Uses the same suffix choice as the type 1 branch of the three-argument overload but
        // ignores any settlement type, so it never returns null.
        if ("0".equals(settleFlag)) {
            return collectionPayMethod(method) + "即时收款";
        } else if ("1".equals(settleFlag)) {
            return collectionPayMethod(method) + "普通收款";
        } else {
            return collectionPayMethod(method) + "收款";
        }
    }

    /**
     * 收款方式:1代表刷卡，2代表支付宝，3代表微信，4代表快捷
     *
     * @param paymethod
     * @return
     */
    public static String collectionPayMethod(String paymethod) {
        // Only the exact strings 1 to 4 match. Null or any other value yields an empty string, so
        // callers that append a suffix still get a readable label.
        String result = "1".equals(paymethod) ? "刷卡" : "2".equals(paymethod) ? "支付宝" :
                "3".equals(paymethod) ? "微信" : "4".equals(paymethod) ? "快捷" : "";
        return result;
    }

    /**
     * 订单状态
     *
     * @param settleStatus 订单状态:SUCCESS代表交易成功，FAILED代表交易失败，INIT代表初始化，REVERSED代表已冲正，REVOKED代表已撤销，SETTLE代表已结算
     * @return
     */
    public static String collectionStatus(String settleStatus) {
        // Compares exact upper-case codes, so a lower-case or null status falls through every test
        // to the generic other label. The chain also covers OVERLIMIT, REFUND, COMPLETE and
        // CLOSED, which the javadoc does not list.
        return "SUCCESS".equals(settleStatus) ? "交易成功" : "FAILED".equals(settleStatus) ? "交易失败" : "INIT".equals
                (settleStatus) ? "初始化" : "REVERSED".equals(settleStatus) ? "已冲正" : "REVOKED".equals(settleStatus) ? "已撤销" :
                "SETTLE".equals(settleStatus) ? "已结算" : "OVERLIMIT".equals(settleStatus) ? "超额" : "REFUND".equals(settleStatus) ? "已退款" :
                        "COMPLETE".equals(settleStatus) ? "已完成" : "CLOSED".equals(settleStatus) ? "关闭" : "其他";
    }

    /**
     * 判断sd卡是否存在
     *
     * @return
     */
    public static boolean sdCardIsExit() {
        // Any storage state other than MEDIA_MOUNTED, including a read-only mount, counts as
        // absent.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // 有存储的SDCard
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获得sd卡跟路径
     *
     * @return
     */
    public static String getSDCardPath() {
        if (sdCardIsExit()) {
            // The trailing slash lets callers append a relative path directly. Null is returned
            // when storage is not mounted.
            return Environment.getExternalStorageDirectory().toString() + "/";
        } else {
            return null;
        }
    }

    /**
     * 在sd卡中创建文件夹
     *
     * @param dirPath 文件夹路径
     * @return 返回文件夹路径
     */
    public static String creatDir2SDCard(String dirPath) {
        // dirPath is returned as given in every case and an existing directory is left untouched;
        // mkdirs also creates any missing parent directories.
        File file = new File(dirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dirPath;
    }

    /**
     * 检查字符串是否是空白：null、空字符串""或只有空白字符。
     *
     * <pre>
     * L.isBlank(null)      = true;
     * L.isBlank(&quot;&quot;)        = true;
     * L.isBlank(&quot; &quot;)       = true;
     * L.isBlank(&quot;12345&quot;)   = false;
     * L.isBlank(&quot; 12345 &quot;) = false;
     * </pre>
     *
     * @param str 待校验字符串
     * @return true - 字符串是空白；false - 字符串不空白。
     */
    public static boolean isBlank(String str) {
        int length;

        // length is assigned inside the condition so the loop can reuse it. The null check comes
        // first, so length() is never called on null.
        if ((str == null) || ((length = str.length()) == 0)) {
            return true;
        }

        for (int i = 0; i < length; i++) {
            // Character.isWhitespace decides blankness, so tabs and line breaks count as blank as
            // well as spaces.
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * 在SD卡上创建文件
     *
     * @param filePath 全文件路径
     * @return 文件路径及名称
     * @throws IOException
     */
    public static String creatFile2SDCard(String filePath) throws IOException {
        // Splits filePath into a directory under the storage root and a file name, creates the
        // directory first and then the file, and returns the joined path. For a relative path such
        // as logs/app.txt, the result is the storage root followed by logs/app.txt. Storage must
        // be mounted: getFileDir passes getSDCardPath's result to startsWith, and startsWith(null)
        // throws NullPointerException.
        String filedir = AllUtils.creatDir2SDCard(getFileDir(filePath));
        String fileFinalPath = filedir + getFileName(filePath);
        File file = new File(fileFinalPath);
        // An existing file is kept as it is and not truncated; createNewFile runs only when the
        // file is missing.
        if (!file.exists()) {
            file.createNewFile();
        }
        return fileFinalPath;
    }

    /**
     * 获得文件目录路径
     *
     * @param filePath
     * @return
     */
    private static String getFileDir(String filePath) {
        // The directory is filePath with the file name removed. Paths that already start with the
        // storage root are kept as they are, and other paths get the root prepended. When
        // getFileName returns an empty string the replace changes nothing, so a path without an
        // extension is treated entirely as a directory.
        return filePath.startsWith(AllUtils.getSDCardPath()) ? filePath.replace(getFileName
                (filePath), "") : AllUtils.getSDCardPath() + filePath.replace(getFileName
                (filePath), "");
    }

    /**
     * 获得文件名称
     *
     * @param filePath
     * @return
     */
    private static String getFileName(String filePath) {
        String temp_name = "";
        int index = filePath.lastIndexOf("/");
        if (index != -1) {
            temp_name = filePath.substring(index + 1);
        }
        if (!temp_name.contains(".")) {
            temp_name = "";
        }

        return temp_name;
    }

    /**
     * 格式化时间：yyyy-MM-dd HH:mm:ss
     *
     * @param time
     * @return 返回格式化时间的字符串： 今天  13:14
     */
    public static String getFormatTime(String time) {

        // Returns an empty string when time is null or has 16 or fewer characters.
        String re_time = "";
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        // Rolling back two days and then forward one gives the dates for two days ago and
        // yesterday as yyyy-MM-dd strings. These are compared with the first ten characters of
        // time.
        calendar.roll(Calendar.DAY_OF_YEAR, -2);
        String beforeTwo = df.format(calendar.getTime());
        calendar.roll(Calendar.DAY_OF_YEAR, +1);
        String yesterDay = df.format(calendar.getTime());
        String toDay = df.format(Calendar.getInstance().getTime());
        String strYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));

        // Expects the yyyy-MM-dd HH:mm:ss layout: characters 0 to 10 are the date, 0 to 4 the
        // year, and 11 to 16 the hour and minute.
        if (time != null && time.length() > 16) {
            // Used when no later rule matches, as for a timestamp from another year: the time cut
            // down to minutes.
            re_time = time.substring(0, 16);
            String pub_time = time.substring(0, 10);
            String year_time = time.substring(0, 4);
            if (toDay.equals(pub_time)) {
                re_time = "今天" + "  " + time.substring(11, 16); // 13:14
            } else if (yesterDay.equals(pub_time)) {
                re_time = "昨天" + "  " + time.substring(11, 16);
            } else if (beforeTwo.equals(pub_time)) {
                re_time = "前天" + "  " + time.substring(11, 16);
            } else if (strYear.equals(year_time)) {
                // A date earlier in the current year shows only its date, and substring(0, 11)
                // keeps the space after it.
                re_time = time.substring(0, 11);
            }
        }
        return re_time;
    }

    /**
     * 设置请求参数的加密规则
     *
     * @param temp     ：字段拼接后的请求参数
     * @param reqaram  ：需要传递的参数（KEY值）
     * @return result : 最终结果（加密后）; null when a chunk cannot be encrypted
     */
    public static String setReqParam(String temp, Map<String, String> reqaram) {
        ArrayList<String> mReqaram = new ArrayList<String>();
        // Drops the last character of temp before hashing, so temp must not be empty or substring
        // throws. The full temp, including that character, is kept in allData ahead of sign=.
        String temps = temp.substring(0, temp.length() - 1);
        // 进行md5加密
        temps = Md5.encode(temps);
        String allData = temp + "sign=" + temps;
        int allDataSize = allData.length();
        // The signed string is cut into 117-character chunks and the count is rounded up. A length
        // of 250 gives 250 / 117 = 2 with remainder 16, so forSize becomes 3 and the chunks cover
        // 0-117, 117-234 and 234-250; a length of exactly 234 gives two full chunks.
        int forSize = (allDataSize) / 117;
        LogUtils.d("forSize=" + forSize);
        LogUtils.d("allDataSize % 117=" + allDataSize % 117);
        if (((allDataSize) % 117) > 0)
            forSize = allDataSize / 117 + 1;
        LogUtils.d("forSize2=" + forSize);
        String[] allDatas = new String[forSize];

        String[] md5base64Datas = new String[forSize];
        String tempResult = "";
        for (int i = 0; i < forSize; i++) {
            // The last chunk runs to the end of the string and holds the shorter remainder.
            if (i == forSize - 1) {
                allDatas[i] = allData.substring(i * 117, allDataSize);
            } else {
                allDatas[i] = allData.substring(i * 117, (i + 1) * 117);
            }

            // 进行RSA加密
            try {
                // Each chunk is RSA-encrypted by EncRSA.EncPass and then Base64-encoded. Any
                // failure aborts the whole encoding and returns null, so callers must handle null.
                md5base64Datas[i] = Base64.encode(EncRSA.EncPass(allDatas[i]));
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            // The encoded chunks are joined in order, with &data= placed before every chunk after
            // the first.
            if (i == 0) {
                tempResult = md5base64Datas[0];
            } else {
                tempResult = tempResult + "&data=" + md5base64Datas[i];
            }
            mReqaram.add(md5base64Datas[i]);
        }
        LogUtils.d("tempResult=" + tempResult);
        return tempResult;
    }

    /**
     * 检查商户状态，未满足条件时弹出提示框
     *
     * @param mContext
     * @return 商户状态正常时返回true
     */
    public static boolean merStatus(Context mContext) {
        // Checks run in a fixed order and stop at the first failure. A missing merchant number
        // prompts the user to complete their profile, a missing BkyBpid prompts them to apply for
        // service, and a status other than 4 shows the review prompt. Only status 4 with both
        // fields present returns true; every other path shows a dialog and returns false.
        boolean flag = false;
        if (TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo())) {
            showDialog(mContext, 1);
        } else if (TextUtils.isEmpty(UserData.getUserDataInSP().getBkyBpid())) {
            showDialog(mContext, 2);
        } else if (!"4".equals(UserData.getUserDataInSP().getMerStatus())) {
            showExamDialog(mContext, UserData.getUserDataInSP().getMerStatus());
        } else {
            return true;
        }
        return flag;
    }

    /**
     * 提示完善资料或申请服务
     *
     * @param mContext
     * @param flag     1=未完善资料
     */
    public static void showDialog(final Context mContext, final int flag) {
        // A dialog that is already showing is reused unchanged, so a second call with a different
        // flag does not change its message or buttons. Otherwise a fresh dialog that cannot be
        // cancelled is built on the given context.
        if (mCustonDialog == null || !mCustonDialog.isShowing()) {
            mCustonDialog = new CustomDialog(mContext);
            mCustonDialog.setCancelable(false);
            mCustonDialog.setCanceledOnTouchOutside(false);
            if (flag == 1)
                mCustonDialog.setMessage("您还未完善资料，请先完善资料");
            else
                mCustonDialog.setMessage("请申请服务");
            mCustonDialog.setTitles("温馨提示");
            // The cancel button runs no code of its own.
            mCustonDialog.setNegativeButton("取消", new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });

            mCustonDialog.setPositiveButton("确定", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only flag 1 opens the profile screen, passing intent_flag 1001; for other
                    // flags the confirm button opens nothing.
                    if (flag == 1) {
                        bundle = new Bundle();
                        bundle.putString("intent_flag", "1001");
                        ScreenSwitch.switchActivity(mContext, IntoStep1Activity.class, bundle, 0);
                    }
                }

            });
        }

        // show is skipped when the reused dialog is already visible.
        if (!mCustonDialog.isShowing()) {
            mCustonDialog.show();
        }

    }

    /**
     * 根据进件审核状态弹出提示框
     *
     * @param mContext
     * @param merStatus
     */
    public static void showExamDialog(final Context mContext, final String merStatus) {
        // Follows the same reuse rule as showDialog, but this dialog can be cancelled with the
        // back key or by touching outside it.
        if (mCustonDialog == null || !mCustonDialog.isShowing()) {
            mCustonDialog = new CustomDialog(mContext);
            mCustonDialog.setCancelable(true);
            mCustonDialog.setCanceledOnTouchOutside(true);
            // Status 3 offers two buttons. Confirm opens ServeDetailActivity with tag fail so that
            // the rejected data can be edited.
            if ("3".equals(merStatus)) {
                mCustonDialog.setMessage("进件失败，请重新修改资料!");
                mCustonDialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("3".equals(merStatus)) {
                            bundle = new Bundle();
                            bundle.putString("tag", "fail");
                            ScreenSwitch.switchActivity(mContext, ServeDetailActivity.class, bundle, 0);
                        }
                    }
                });
                mCustonDialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            } else if ("-1".equals(merStatus)) {
                // Status -1 shows a single button that sends the com.cn.albeza.exit_app intent
                // through LocalBroadcastManager, which reaches only receivers in this process.
                mCustonDialog.setMessage("程序不允许此情况,请联系客服");
                mCustonDialog.setOneButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("com.cn.albeza.exit_app"));
                    }
                });
            } else {
                // Any other status shows a single button that queries the merchant status from the
                // server again, using the stored merchant number.
                mCustonDialog.setMessage("您的进件资料还未审核通过，请等待");
                mCustonDialog.setOneButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, String> params = ApiUtil.getParams();
                        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
                        OkHttpClientManager.postAsyn(ApiUtil.get_mer_status_url, params,
                                new OkHttpClientManager.ResultCallback<String>() {
                                    @Override
                                    public void onError(Request request, Exception e) {
                                        mCustonDialog.dismiss();
                                    }

                                    @Override
                                    public void onResponse(String response) {
                                        // The dialog is dismissed on both error and response. On
                                        // success the new status is written to the stored UserData
                                        // and saved, so the next merStatus call sees it; a failed
                                        // header shows its error message as a toast.
                                        mCustonDialog.dismiss();
                                        // A malformed or empty reply that makes Gson or the
                                        // getters throw is only logged.
                                        try {
                                            LogUtils.d("getMerStatusApi ：response = " + response);
                                            MerStatusModel model = new Gson().fromJson(response, MerStatusModel.class);
                                            if (!model.getHeader().getSucceed()) {
                                                Toast.makeText(mContext, model.getHeader().getErrMsg(), Toast.LENGTH_SHORT).show();
                                            } else {
                                                UserData data = UserData.getUserDataInSP();
                                                data.setMerStatus(model.getBody().getStatus());
                                                data.saveUserInfo();
                                            }
                                        } catch (Exception e) {
                                            LogUtils.d("AllUtils : getMerStatusApi exception = " + e);
                                        }
                                    }
                                });
                    }
                });
            }
        }
        // Unlike showDialog, show is called even when the reused dialog is already visible.
        mCustonDialog.show();
    }

    /**
     * 发送注册ID
     *
     * @param context
     */
    public static void sendRegisterID(Context context, String pushType) {

        // Nothing is sent without a stored merchant number. The request carries deviceType 1, this
        // device's JPush registration ID and the given pushType; errors are ignored and the reply
        // is only logged.
        String merchantNo = UserData.getUserDataInSP().getMerchantNo();
        if (TextUtils.isEmpty(merchantNo)) return;
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", merchantNo);
        params.put("deviceType", "1");
        params.put("pushId", JPushInterface.getRegistrationID(context));
        params.put("pushType", pushType);

        OkHttpClientManager.postAsyn(ApiUtil.send_register_id_url, params,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.d("sendRegisterID :response = " + response);

                    }
                }
        );
    }


    /**
     * 移除注册ID
     *
     * @param context
     */
    public static void removeRegisterID(Context context) {

        // Unlike sendRegisterID, this sends no merchant number and does not require one.
        Map<String, String> params = ApiUtil.getParams();
        params.put("deviceType", "1");
        params.put("pushId", JPushInterface.getRegistrationID(context));

        OkHttpClientManager.postAsyn(ApiUtil.remove_register_id_url, params,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.d("removeRegisterID :response = " + response);
                    }
                }
        );
    }

    /**
     * 修改推送开关的状态
     *
     * @param context
     */
    public static void modifyPushType(Context context, String pushType) {
        // Posts the new pushType for this device's registration ID. As with the other push calls,
        // the outcome is only logged.
        Map<String, String> params = ApiUtil.getParams();
        params.put("deviceType", "1");
        params.put("pushId", JPushInterface.getRegistrationID(context));
        params.put("pushType", pushType);
        OkHttpClientManager.postAsyn(ApiUtil.update_push_type_url, params,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {

                        LogUtils.d("modifyPushType :response = " + response);

                    }
                });

    }


    /**
     * Reads an array resource whose items are references and returns their resource IDs in order;
     * an item that is not a reference yields 0. Any exception, such as an unknown array ID, makes
     * it return null rather than a partial array.
     */
    public static int[] getArrays(Context context, int imageArrays) {
        int[] icons = null;
        try {
            TypedArray ar = context.getResources().obtainTypedArray(imageArrays);
            int len = ar.length();
            icons = new int[len];
            for (int i = 0; i < len; i++)
                icons[i] = ar.getResourceId(i, 0);
            // The TypedArray is recycled only after all IDs have been copied into the int array.
            ar.recycle();
        } catch (Exception e) {
            // 读取失败时返回null
            icons = null;
        }

        return icons;
    }
}
