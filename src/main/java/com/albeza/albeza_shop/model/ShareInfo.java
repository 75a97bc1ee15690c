/*
 * Keeps one process-wide holder of share content: an image URL, a share URL, two titles and a
 * description. On first access it reads the WeChat key and secret from string resources and
 * registers them with the sharing library's PlatformConfig. Callers fill and read the fields
 * through plain getters and setters, which take no lock.
 */
package com.albeza.albeza_shop.model;

import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.shop_library.R;
import com.umeng.socialize.PlatformConfig;

import java.io.Serializable;

/**
 * 微信
 */
public class ShareInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * instance. The second null check inside the lock stops two threads that both saw null from
     * each registering keys and creating an instance.
     */
    private volatile static ShareInfo instance = null;


    String imgurl;
    String shareurl;
    String titleFriend;
    String titleZone;
    String des;


    public static ShareInfo getInstance() {
        if (instance == null) {
            synchronized (ShareInfo.class) {
                if (instance == null) {
                    String APP_ID = MyApplication.getInstance().getResources().getString(R.string.lib_wechat_key);
                    String APP_SECRET = MyApplication.getInstance().getResources().getString(R.string.lib_wechat_master_Secret);
                    PlatformConfig.setWeixin(APP_ID, APP_SECRET);
                    // Published only once the key is registered.
                    instance = new ShareInfo();
                }
            }
        }
        return instance;
    }

    public String getTitleFriend() {
        return titleFriend;
    }

    public void setTitleFriend(String titleFriend) {
        this.titleFriend = titleFriend;
    }

    public String getTitleZone() {
        return titleZone;
    }

    public void setTitleZone(String titleZone) {
        this.titleZone = titleZone;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }


}
