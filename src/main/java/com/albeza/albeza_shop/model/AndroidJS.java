package com.albeza.albeza_shop.model;

/**
 * 网页调用的js接口, WebViewActivity以"AndroidJS"的名字加到WebView上.
 * 实现方法时要加@JavascriptInterface, 网页才能调用.
 */
public interface AndroidJS {

    /**
     * 下载并安装网页给出的apk
     */
    void downloadAndroidApk(String url);
}
