/*
 * Shows a web page in a WebView, with a title bar whose left button steps back through page
 * history before closing and an optional right button that closes at once. initView reads the URL
 * and title from the activity's bundle. eventOnClick then configures the WebView, keeps same-host
 * links inside it while sending other hosts to an external viewer, and exposes a script bridge
 * named AndroidJS. When the user confirms through that bridge, downLoadApp streams an APK on a
 * worker thread into the shared static cacheFile. A Handler meanwhile updates a custom progress
 * notification and, on success, opens the package installer for that file.
 */
package com.albeza.albeza_shop.activity;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RemoteViews;

import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.model.AndroidJS;
import com.albeza.albeza_shop_hnyhf.R;
import com.albeza.shop_library.application.BaseActivity;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABFileUtil;
import com.albeza.shop_library.view.TitleBar;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class WebViewActivity extends BaseActivity {

    /**
     * Start address taken from the bundle, also used as the reference host that decides which
     * links stay inside the WebView.
     */
    String url;
    WebView mWebView;
    TitleBar titleBar;
    String title;
    /**
     * Defaults to true and is overwritten from the bundle in initView.
     */
    boolean showRight = true;

    private RemoteViews mRemoteViews;
    private Notification mNotification;
    private NotificationManager mNotificationManager;

    /**
     * Length reported by the server; URLConnection gives -1 when unknown, and then no progress
     * messages are sent.
     */
    private long mFileSize;

    /**
     * Every download notification uses this one id, so a later notify replaces the earlier one and
     * cancel removes it.
     */
    private static final int NOTIFICATION_ID = 1;
    private int mStatus;

    /**
     * Values for Message.what, sent from the download thread to the Handler built in downLoadApp.
     */
    public static final int NOTIFICATION_PROGRESS_UPDATE = 0x10;
    public static final int NOTIFICATION_PROGRESS_SUCCEED = 0x11;
    public static final int NOTIFICATION_PROGRESS_FAILED = 0x12;

    /**
     * Static, so every instance of this activity writes to and installs from the same file path.
     */
    static File cacheFile;
    static boolean down;

    // 有SD卡时存放到SD卡，否则存放到缓存目录
    static {
        // The location is chosen once, when the class loads, so mounting or removing storage later
        // does not change the path.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheFile = new File(ABFileUtil.SD_CARD_PATH + File.separator + "albeza" + File.separator + "xmsd.apk");
        } else {
            cacheFile = new File(StorageUtils.getCacheDirectory(MyApplication.getInstance()).getPath(), "xmsd.apk");
        }
        down = false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is consumed only when there is history; otherwise default handling runs,
        // which finishes the activity.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN) && mWebView.canGoBack()) {
            // goBack()表示返回WebView的上一页面
            mWebView.goBack();
            return true;
        }
       return super.dispatchKeyEvent(event);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initView() {
        // eventOnClick relies on this value both to load the page and as the host to compare links
        // against.
        url = bundle.getString("url");
        LogUtils.d("url:"+url);
        mWebView = (WebView) getViewById(R.id.webView);

        titleBar = (TitleBar) getViewById(R.id.title_bar);
        titleBar.setTiteTextView(bundle.getString("title"));
        titleBar.setLeftResource(com.albeza.shop_library.R.drawable.titlebar_back_bg_select);
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick(View v) {

                // 就是判断是否能后退
                if (mWebView.canGoBack()) {
                    // goBack()表示返回WebView的上一页面
                    mWebView.goBack();
                } else {
                    // 结束当前页面
                    finish();
                }
            }
        });

        // A missing key counts as true; this code only ever makes the right button visible and
        // never hides it.
        showRight = bundle.getBoolean("show_right", true);
        if (showRight) {
            titleBar.setShowRight(View.VISIBLE);
        }

        // The close text and listener are set even when the button is not made visible.
        titleBar.setRightTextView("关闭");
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void eventOnClick() {
        //接下里就是webView的一些基本设置。
        WebSettings webSettings = mWebView.getSettings();
        //如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript  
        webSettings.setJavaScriptEnabled(true);
        // Lets page script call window.open without a user gesture.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置支持数据库  
        webSettings.setDatabaseEnabled(true);
        // An app-private directory named database, created by getDir if it does not exist.
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        //设置定位的数据库路径  
        webSettings.setGeolocationDatabasePath(dir);
        //启用地理定位  
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);
        //设置编码格式  
        webSettings.setDefaultTextEncodingName("UTF-8");
        //webview缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //设置是否出现缩放工具
        webSettings.setBuiltInZoomControls(false);
        //自适应屏幕
        if(!"帮助中心".equals(bundle.getString("title")) && !"金融".equals(bundle.getString("title"))){
            // The titles are compared as exact strings, so a page opened with either of those two
            // titles keeps the normal layout.
            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }

        // This dialog closes once progress reaches 80, and onDestroy also closes it if that never
        // happens.
        showProgressDialog();
        mWebView.setDownloadListener(new MyWebViewDownLoadListener());
        mWebView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // The callback fires several times per load, so the dismissal and the host check
                // with its toast can run more than once for one page.
                if (progress >= 80) {
                    dismissProgressDialog();
                    if(url.contains("guangguang.net")) {
                        WebViewActivity.this.showToast("暂时只支持建行信用卡申请，申请地区仅限深圳");
                    }
                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {

            // The url parameter shadows the field, so the start address is read through
            // WebViewActivity.this.url. If the start host is A, a link on host B opens through
            // ACTION_VIEW, while a link on A, or one with no host, loads here. Hosts are compared
            // case-insensitively.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 别的网站的链接用浏览器打开, 只有打开的网站的网页能调用AndroidJS
                String host = Uri.parse(url).getHost();
                if (host != null && !host.equalsIgnoreCase(Uri.parse(WebViewActivity.this.url).getHost())) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                // Returning true after loading in place stops the WebView from also handling the
                // same navigation.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }
        });

        // Page script can call only the methods marked @JavascriptInterface, through the global
        // object named AndroidJS.
        mWebView.addJavascriptInterface(new AndroidJS() {
            @Override
            @JavascriptInterface
            public void downloadAndroidApk(final String url) {
                final CustomDialog dialog =new CustomDialog(mContext);
                dialog.setTitles("温馨提示");
                dialog.setMessage("是否下载小蜜速贷");
                dialog.setNegativeButton("再想想", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setPositiveButton("马上下载", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The download starts before the dialog is dismissed; declining only
                        // closes the dialog.
                        downLoadApp(url);
                        dialog.dismiss();
                    }
                });
                dialog.show();
                LogUtils.d("downLoad : onResponse = "+url);

            }
        }, "AndroidJS");

        // The load is started last so the first page already has the settings, clients and bridge.
        mWebView.loadUrl(url);

    }

    @Override
    protected void onDestroy() {
        // The cached state is cleared first and destroy is called last, because a destroyed
        // WebView must not be used again.
        mWebView.freeMemory();
        mWebView.clearSslPreferences();
        mWebView.clearView();
        mWebView.clearFormData();
        mWebView.clearHistory();
        mWebView.clearCache(true);
        mWebView.clearMatches();
        mWebView.removeAllViews();
        mWebView.destroy();
        dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * Builds the notification views, then starts a thread that writes the response to cacheFile
     * and reports to the Handler. That Handler owns every change to the notification.
     */
    public void downLoadApp(final String url) {
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mNotification = new Notification.Builder(WebViewActivity.this)
                    .setContentTitle("小蜜速贷APP")
                .setSmallIcon(R.mipmap.icon_xmsd)
                    .build();
        }

        // The icon and title are set once; each progress message changes only the text and the
        // bar.
        mRemoteViews = new RemoteViews(this.getPackageName(), R.layout.down_notification); //自定义layout属性
        mRemoteViews.setImageViewResource(R.id.id_download_icon, R.mipmap.icon_xmsd);
        mRemoteViews.setTextViewText(R.id.id_download_title, "小蜜速贷APP");

        // The Handler is bound to the looper of the thread that calls this method, so the worker
        // thread never touches RemoteViews or NotificationManager itself.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                switch (msg.what) {
                    case NOTIFICATION_PROGRESS_UPDATE:
                        // The worker puts a boxed Integer percentage into obj.
                        int pro = (Integer) msg.obj;
                        mRemoteViews.setTextViewText(R.id.id_download_textview, "下载中 : " + pro + " %");
                        mRemoteViews.setProgressBar(R.id.id_download_progressbar, 100, pro, false);
                        // The views are reattached and posted on every update, so the notification
                        // is refreshed in place under the same id.
                        mNotification.contentView = mRemoteViews;
                        mNotificationManager.notify(NOTIFICATION_ID, mNotification);

                        break;
                    case NOTIFICATION_PROGRESS_SUCCEED:
                        // Opens the downloaded file with the APK MIME type so the system installer
                        // handles it, then posts and cancels the notification to remove it.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(cacheFile), "application/vnd.android.package-archive");
                        mContext.startActivity(intent);
                        mNotificationManager.notify(NOTIFICATION_ID, mNotification);
                        mNotificationManager.cancel(NOTIFICATION_ID);
                        break;

                    case NOTIFICATION_PROGRESS_FAILED:
                        // Removes the partly written file so a failed download leaves nothing
                        // behind to install.
                        ABFileUtil.deleteFile(cacheFile);
                        mNotificationManager.cancel(NOTIFICATION_ID);
                        break;

                    default:
                        break;
                }
            }
        };

        new Thread() {
            @Override
            public void run() {
                try {
                    URL urls = new URL(url);
                    URLConnection conn = urls.openConnection();
                    // getContentLength returns an int, widened here to long; -1 means the length
                    // is unknown.
                    mFileSize = conn.getContentLength();
                    InputStream is = conn.getInputStream();
                    FileOutputStream out = null;
                    if (is != null) {
                        // The old file is deleted and a new one created so content from an earlier
                        // download never remains in it.
                        if (cacheFile.exists()) {
                            cacheFile.delete();
                        }
                        cacheFile.createNewFile();

                        out = new FileOutputStream(cacheFile);

                        byte[] buf = new byte[1024];
                        int ch = -1;
                        int count = 0;
                        while ((ch = is.read(buf)) != -1) {
                            out.write(buf, 0, ch);
                            count += ch;
                            if (mFileSize > 0) { // 避免出现除零异常
                                // Multiplying by 100L keeps the product in long range. Example:
                                // 512000 of 2048000 bytes gives 51200000 / 2048000 = 25. Each read
                                // of up to 1024 bytes sends a message, so many messages repeat the
                                // same percentage.
                                int progress = (int) ((count * 100L) / mFileSize);
                                Message message = handler.obtainMessage();
                                message.what = NOTIFICATION_PROGRESS_UPDATE;
                                message.obj = progress;
                                LogUtils.d("progress : onResponse = "+progress+"%");
                                handler.sendMessage(message);
                            }
                        }
                    }

                    out.flush();

                    if (out != null) {
                        out.close();
                    }
                    // Success is reported only after the stream is closed, so the installer sees
                    // the complete file.
                    handler.sendEmptyMessage(NOTIFICATION_PROGRESS_SUCCEED);

                } catch (IOException e) {
                    // An IOException from connecting, reading or writing sends the failure
                    // message, and the Handler then deletes the file.
                    LogUtils.d("IOException : onResponse = "+e.toString());
                    handler.sendEmptyMessage(NOTIFICATION_PROGRESS_FAILED);
                    e.printStackTrace();
                }
            }
        }.start();

    }

    /**
     * Handles downloads that the page starts by passing the URL to ACTION_VIEW so another app
     * fetches it; the user agent, disposition, MIME type and length are not used.
     */
    private  class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            //用intent实现下载

            Uri uri = Uri.parse(url);

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            startActivity(intent);

        }

    }
}
