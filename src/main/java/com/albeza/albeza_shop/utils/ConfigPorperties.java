/*
 * Gathers app and device details into one lazily created shared instance: values from the
 * config.properties asset, the board and model names, the version codename, two string resources
 * and the package's version code and name. getInstance builds it on the first call once
 * MyApplication.getInstance() is non-null and returns null before that; getCfp returns the
 * instance without creating it.
 */
package com.albeza.albeza_shop.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.shop_library.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ConfigPorperties {
    private static ConfigPorperties cfp = null;
    private String appName, appNo, pv, sb, sm, sv, imei, appType,teamId;
    private String versionName;
    private int versionCode;
    private boolean show_log;
    private int appTag, posType;

    public static ConfigPorperties getInstance() {
        if (null == cfp && MyApplication.getInstance() != null) {
            cfp = new ConfigPorperties(MyApplication.getInstance());
        }
        return cfp;
    }

    public ConfigPorperties(Context mC) {
        Properties p = new Properties();
        try {
            // An IOException or NameNotFoundException stops the constructor at that point and is
            // printed, leaving the fields not yet set at their defaults (null, 0, false). A
            // non-numeric apptag or postype throws NumberFormatException, which is not caught.
            InputStream is = mC.getAssets().open("config.properties");
            p.load(is);
            if (null != is) {
                is.close();
            }
            /*******************************获取基础信息******************************************************/
            this.pv = "android";
            // Spaces are removed from the board and model names, so a model name containing spaces
            // is reported as one word.
            this.sb = Build.BOARD.replaceAll(" ", "");
            this.sm = Build.MODEL.replaceAll(" ", "");
            this.sv = Build.VERSION.CODENAME;
            this.appName = mC.getResources().getString(R.string.lib_app_name);
            this.appNo = mC.getResources().getString(R.string.app_no);
            this.versionCode = mC.getPackageManager().getPackageInfo(mC.getPackageName(), 0).versionCode;
            this.versionName = mC.getPackageManager().getPackageInfo(mC.getPackageName(), 0).versionName;
            // Any show_log value other than "0" turns logging on; a missing key leaves it off.
            this.show_log = !p.getProperty("show_log", "0").equals("0");
            // appType reads the same string resource as appNo, so both getters return the same
            // text.
            this.appType= mC.getResources().getString(R.string.app_no);
            // teamId has no default and is null when the key is missing.
            this.teamId=  p.getProperty("teamId");
            this.appTag = Integer.valueOf(p.getProperty("apptag", "0"));
            this.posType = Integer.valueOf(p.getProperty("postype", "0"));
            /*******************************获取基础信息******************************************************/
            this.show_log = !p.getProperty("show_log", "0").equals("0");
        } catch (IOException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } finally {
            p.clear();
        }
    }

    public String getAppNo() {
        return appNo;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public boolean isShow_log() {
        return show_log;
    }

    public String getAppName() {
        return appName;
    }

    public String getPv() {
        return pv;
    }

    public String getSb() {
        return sb;
    }

    public String getSm() {
        return sm;
    }

    public String getSv() {
        return sv;
    }

    public String getImei() {
        return imei;
    }

    public String getAppType() {
        return appType;
    }

    public String getTeamId() {
        return teamId;
    }

    public int getAppTag() {
        return appTag;
    }

    public int getPosType() {
        return posType;
    }

    public static ConfigPorperties getCfp() {
        return cfp;
    }
}
