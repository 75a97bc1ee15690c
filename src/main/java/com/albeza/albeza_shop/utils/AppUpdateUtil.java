/*
 * Shows a new-version dialog and, when the user confirms, downloads the package to a fixed file
 * and then opens the system installer on it. The update parameters downFlag, downloadUrl and
 * verDesc are static fields that must be set before doNewVersionUpdate is called, because both
 * dialogs and the download read them. The download runs on a background thread. That thread posts
 * progress, success, or cancel/failure messages to a Handler created in downFile, and the Handler
 * updates the dialog on the thread that created it. The static down flag is shared by the cancel
 * button and the download loop, and clearing it is how a running download stops.
 */
package com.albeza.albeza_shop.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.albeza.albeza_shop.activity.LoginActivity;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABFileUtil;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 应用更新的弹窗
 *
 */
public class AppUpdateUtil {

    /**
     * Chosen once when the class loads: on mounted external storage a file under the card path,
     * otherwise a file in the image loader's cache directory. Every download overwrites this one
     * file.
     */
    static File cacheFile = null;

    static {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheFile = new File(ABFileUtil.SD_CARD_PATH + File.separator + "albeza" + File.separator + "albeza.apk");
        } else {
            cacheFile = new File(StorageUtils.getCacheDirectory(MyApplication.getInstance()).getPath(), "albeza.apk");
        }
    }

    // 升级参数
    public static String downFlag = "";         // 0:不升级，1：非强制升级，2：强制升级
    public static String downloadUrl = "";      // 下载链接
    public static String verDesc = "";          // 软件版本描述
    /**
     * Read on every pass of the download loop, so a cancel takes effect after the current chunk of
     * up to 1024 bytes is written.
     */
    static boolean down = false;                 // 是否正在下载，置为false即取消下载

    /**
     * 新版本升级提示
     *
     * @param mContext
     */
    public static void doNewVersionUpdate(final Context mContext) {
        LogUtils.d("doNewVersionUpdate");
        CustomDialog dialog = new CustomDialog(mContext);
        dialog.setTitles("发现新版本").setMessage(verDesc);
        dialog.setPositiveButton("立即体验", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downFile(mContext);
            }
        });
        // "2" makes the dialog impossible to cancel and offers no ignore button. "1" adds an
        // ignore button. Any other value gets neither, so back can still close the dialog.
        if ("2".equals(downFlag)) {
            dialog.setCancelable(false);//不可取消
        } else if ("1".equals(downFlag)) {
            dialog.setNegativeButton("忽略", null);
        }
        dialog.setCanceledOnTouchOutside(false);//禁止触摸外部取消
        dialog.show();
    }

    /**
     * 下载文件
     *
     * @param mContext
     */
    private static void downFile(final Context mContext) {
        // Set back to true so that an earlier cancel does not stop this new download straight
        // away.
        down = true;
        View view = View.inflate(mContext, R.layout.app_update, null);
        final ProgressBar progress = (ProgressBar) view.findViewById(R.id.progress);
        final TextView tv_progress = (TextView) view.findViewById(R.id.tv_progress);
        final CustomDialog dialog = new CustomDialog(mContext);
        dialog.setTitles("发现新版本").setMessage(verDesc).setView(view);
        if ("2".equals(downFlag)) {
            dialog.setCancelable(false);//不可取消
        } else if ("1".equals(downFlag)) {
            dialog.setNegativeButton(mContext.getResources().getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    down = false;
                }
            });
        }
        dialog.setCanceledOnTouchOutside(false);//禁止触摸外部取消
        dialog.show();
        // The no-argument Handler binds to the looper of the calling thread, so downFile must run
        // on a thread that has one, such as the main thread. The messages are: what 0 carries an
        // Integer percent in obj, 1 means success, and 2 means cancelled or failed.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0://进度
                        int pro = (Integer) msg.obj;
                        progress.setProgress(pro);
                        tv_progress.setText(pro + "%");
                        break;
                    case 1://下载成功
                        dialog.dismiss();
                        // 下载完后进行安装
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(cacheFile), "application/vnd.android.package-archive");
                        mContext.startActivity(intent);
                        // 如果强制升级，则跳到安装页后关闭应用
                        if (mContext instanceof LoginActivity) {
                            if ("2".equals(downFlag)) {
                                ((Activity) mContext).finish();
                            }
                        }
                        break;
                    case 2://下载取消或失败
                        dialog.dismiss();
                        // Removes the partly written file so an incomplete package is never left
                        // at cacheFile.
                        ABFileUtil.deleteFile(cacheFile);
                        break;
                }
            }
        };
        new Thread() {
            @Override
            public void run() {
                try {
                    Response res = OkHttpClientManager.getAsyn(downloadUrl, downloadUrl);
                    // OkHttp reports -1 when the length is unknown. In that case the total > 0
                    // check below skips all progress messages, and only the final success or
                    // cancel message is sent.
                    long total = res.body().contentLength();
                    long current = 0;
                    FileOutputStream fos = null;
                    InputStream is = res.body().byteStream();
                    if (is != null) {
                        // The old file is removed and recreated so the new download starts from an
                        // empty file rather than adding to an earlier one.
                        if (cacheFile.exists()) {
                            cacheFile.delete();
                        }
                        cacheFile.createNewFile();
                        fos = new FileOutputStream(cacheFile);
                        byte[] buf = new byte[1024];
                        int ch = -1;
                        while ((ch = is.read(buf)) != -1 && down) {
                            fos.write(buf, 0, ch);
                            current += ch;
                            if (total > 0) {
                                // The multiplication happens in long arithmetic before the
                                // division, so the integer result does not drop to zero; for
                                // example 512000 of 1024000 bytes gives 51200000 / 1024000 = 50.
                                int progress = (int) ((current) * 100 / total);//%
                                Message message = handler.obtainMessage();
                                message.what = 0;
                                message.obj = progress;
                                handler.sendMessage(message);
                            }
                        }
                    }
                    fos.flush();
                    if (fos != null) {
                        fos.close();
                    }
                    // down still true means the loop stopped at end of stream. false means the
                    // cancel button cleared it mid-download, so message 2 deletes the partial
                    // file.
                    if (down) {//下载成功，不是取消
                        handler.sendEmptyMessage(1);
                    } else {//取消下载
                        handler.sendEmptyMessage(2);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed request or write takes the same path as a cancel: the dialog closes
                    // and the file is deleted.
                    handler.sendEmptyMessage(2);
                }
            }
        }.start();

    }
}
