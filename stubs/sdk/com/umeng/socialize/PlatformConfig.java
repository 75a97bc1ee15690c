/*
 * Stand-in for the UMeng share SDK's PlatformConfig, written from this app's calls.
 * Nothing is registered anywhere: there is no WeChat here to register with.
 */
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }
}
