/*
 * Sets up process-wide services when the app starts and tracks network type and device and
 * Bluetooth state for the rest of the app. onCreate publishes the instance through a static field,
 * initialises preferences and image loading, then starts a ReceiverListener and registers three
 * internal listeners on it. Those listeners write the latest network type and device state into
 * fields read through getters and the static deviceBluestate. Push delivery is started or resumed,
 * and the STService SDK is activated in the background.
 */
package com.albeza.albeza_shop.app;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.albeza.albeza_shop.receiver.ReceiverListener;
import com.albeza.albeza_shop.receiver.ReceiverListener.DeviceBlueStateListener;
import com.albeza.albeza_shop.receiver.ReceiverListener.DeviceStateListener;
import com.albeza.albeza_shop.receiver.ReceiverListener.NetTypeListener;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABAppUtil;
import com.albeza.shop_library.utils.ImageLoaderUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.sensetime.service.STService;

public class MyApplication extends Application{
	private static final String APP_ID = "YOUR_APP_ID";
    private static final String APP_SECRET = "YOUR_APP_SECRET";
    
	/**
	 * Assigned only in onCreate, so getInstance returns null to any caller running before the
	 * Application is created.
	 */
	public static MyApplication mContext;
	private ReceiverListener mReceiverListener;
	private int netType = 0;
	private boolean devocestate = false;
	public static boolean deviceBluestate = false;
	public static String publicKey="";
	public static MyApplication getInstance(){
		return mContext;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		PreferenceUtils.getInstance(getInstance());
		ImageLoaderUtils.initImageLoader(getInstance());
		
		// The add and remove methods below delegate to this object, so they only work after this
		// line has run.
		mReceiverListener = new ReceiverListener();
		mReceiverListener.startListening(mContext);
		
		// These three listener fields are set by instance initialisers, which run at construction,
		// before onCreate, so they are non-null here.
		addNetTypeListener(netTypeListener);
		addDeviceStateListener(deviceStateListener);
		addDeviceBlueStateListener(deviceBlueStateListener);
		
		// Read once at startup; later changes arrive through netTypeListener and setNetType.
		netType = ABAppUtil.getNetworkType(mContext);
		
		
		//推送
		JPushInterface.setDebugMode(true);
		startPush();
		//日志打印
		isAllowLog();
		STService service = STService.getInstance(this);
		service.activateInBackground(APP_ID, APP_SECRET);
	}
	
    private void isAllowLog() {
        LogUtils.allowD = false;
    }
	
	/**
	 * Resumes push if it was stopped earlier, and otherwise runs a full init.
	 */
	public void startPush() {
		if (JPushInterface.isPushStopped(this)) {
			JPushInterface.resumePush(this);
		} else {
			JPushInterface.init(this);
		}
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public void addNetTypeListener(NetTypeListener listener){
		mReceiverListener.registerNetTypeListener(listener);
	}
	
	public void removeNetTypeListener(NetTypeListener listener){
		mReceiverListener.unregisterNetTypeListener(listener);
	}
	
	public void addDeviceStateListener(DeviceStateListener listener){
		mReceiverListener.registerDeviceStateListener(listener);
	}
	
	public void removeDeviceStateListener(DeviceStateListener listener){
		mReceiverListener.unregisterDeviceStateListener(listener);
	}
	
	public void addDeviceBlueStateListener(DeviceBlueStateListener listener){
		mReceiverListener.registerDeviceBlueStateListener(listener);
	}
	
	public void removeDeviceBlueStateListener(DeviceBlueStateListener listener){
		mReceiverListener.unregisterDeviceBlueStateListener(listener);
	}
	
	public int getNetType(){
		return netType;
	}
	
	
	public boolean isDevocestate() {
		return devocestate;
	}

	public void setNetType(int netType){
		this.netType = netType;
	}
	
	private  NetTypeListener netTypeListener = new NetTypeListener(){

		@Override
		public void getNetType(int type) {
			setNetType(type);
		}
		
	};
	private  DeviceStateListener deviceStateListener = new DeviceStateListener(){
		@Override
		public void getDeviceState(boolean state) {
			devocestate = state;
		}
		
	};
	/**
	 * Writes a static field, so the Bluetooth state can be read without going through getInstance.
	 */
	private  DeviceBlueStateListener deviceBlueStateListener = new DeviceBlueStateListener(){
		@Override
		public void getDeviceBlueState(boolean state) {
			deviceBluestate = state;
		}
		
	};
}
