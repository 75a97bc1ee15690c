/*
 * Registers one private broadcast receiver for connectivity changes, Wi-Fi state changes, headset
 * plug events and a custom Bluetooth-state action. Each event is fanned out to the matching list
 * of listeners. startListening must run before any events arrive, and stopListening unregisters
 * using the context stored at start. Listeners live in three plain lists, and unregistering
 * removes entries by reference identity.
 */
package com.albeza.albeza_shop.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABAppUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Wifi，网络状态改变监听
 */
public class ReceiverListener
{
	/**
	 * Created once in the constructor and reused across every start/stop cycle.
	 */
	private ConnectivityBroadcastReceiver receiver_;
	/**
	 * Held only between startListening and stopListening, because unregistering must use the same
	 * context that registered the receiver.
	 */
	private Context context_;
	/**
	 * Guards against registering twice and makes the receiver drop events once listening has
	 * stopped.
	 */
	private boolean isListening_;
	/**
	 * Duplicates are allowed, so a listener registered twice is called twice per event.
	 */
	private List<NetTypeListener> net_listeners = new ArrayList<NetTypeListener>();
	private List<DeviceStateListener> device_listeners = new ArrayList<DeviceStateListener>();
	private List<DeviceBlueStateListener> deviceblue_listeners = new ArrayList<DeviceBlueStateListener>();
	/**
	 * 网络状态改变监听
	 *
	 */
	public interface NetTypeListener
	{

		public void getNetType(int nettype);

	}

	/**
	 * 设备插拔监听
	 *
	 */
	public interface DeviceStateListener
	{

		public void getDeviceState(boolean state);

	}

	/**
	 * 设备蓝牙状态监听
	 *
	 */
	public interface DeviceBlueStateListener
	{

		public void getDeviceBlueState(boolean state);

	}
	public ReceiverListener()
	{
		receiver_ = new ConnectivityBroadcastReceiver();
	}

	/**
	 * 网络状态改变通知处理
	 *
	 * @param nettype
	 */
	private void NotifyEvent(int nettype)
	{
		for (NetTypeListener listener : net_listeners)
			listener.getNetType(nettype);

	}

	/**
	 * 设备插拔通知处理
	 *
	 * @param state
	 */
	private void NotifyEvent(boolean state)
	{
		for (DeviceStateListener listener : device_listeners)
			listener.getDeviceState(state);

	}

	/**
	 * 设备蓝牙状态通知处理
	 *
	 * @param state
	 */
	private void NotifyBlueEvent(boolean state)
	{
		for (DeviceBlueStateListener listener : deviceblue_listeners)
			listener.getDeviceBlueState(state);

	}
	/**
	 * 监听类
	 *
	 */
	private class ConnectivityBroadcastReceiver extends BroadcastReceiver
	{
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();

			if (isListening_)
			{
				if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION) ||
						action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION))
				{

					// The value from ABAppUtil.getNetWorkStatus is passed to listeners unchanged.
					// Both matched actions trigger this re-query, so one network change may notify
					// listeners more than once.
					int nettype = ABAppUtil.getNetWorkStatus(context);

					NotifyEvent(nettype);
				} else if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
					// Only a "state" extra equal to 1 counts as plugged in. Any other value,
					// including a missing extra (default 0), yields false.
					boolean deviceState = intent.getIntExtra("state", 0) == 1;
					NotifyEvent(deviceState);
				} else if (action.equals("com.cn.albeza.device.blue")) {
					// A missing "state" extra is reported as false.
					boolean blueState = intent.getBooleanExtra("state", false);
					NotifyBlueEvent(blueState);
					LogUtils.d("收到蓝牙连接状态改变广播="+intent.getBooleanExtra("state", false));
				}
			}
		}
	}

	/**
	 * 开始监听
	 *
	 * @param context
	 */
	public synchronized void startListening(Context context)
	{
		// While already listening, a second call does nothing, even if it passes a different
		// context.
		if (!isListening_)
		{
			context_ = context;
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
			filter.addAction("com.cn.albeza.device.blue");
			filter.addAction(Intent.ACTION_HEADSET_PLUG);
			// The custom action is only received if a sender broadcasts that exact string.
			context.registerReceiver(receiver_, filter);
			isListening_ = true;
		}
	}

	/**
	 * 停止监听
	 */
	public synchronized void stopListening()
	{
		// Does nothing when not listening, so repeated calls never unregister twice.
		if (isListening_)
		{
			context_.unregisterReceiver(receiver_);
			context_ = null;
			isListening_ = false;
		}
	}

	public void registerNetTypeListener(NetTypeListener listener)
	{
		net_listeners.add(listener);

	}

	public void unregisterNetTypeListener(NetTypeListener listener)
	{
		// Compares with ==, not equals, and scans the whole list, so every duplicate registration
		// of the same object is removed.
		Iterator<NetTypeListener> iter = net_listeners.iterator();
		while (iter.hasNext())
		{
			NetTypeListener lis = iter.next();
			if (listener == lis)
				iter.remove();

		}
	}

	public void registerDeviceStateListener(DeviceStateListener listener)
	{
		device_listeners.add(listener);

	}

	public void unregisterDeviceStateListener(DeviceStateListener listener)
	{
		// Like the network-listener removal, this drops all entries identical to the given
		// listener.
		Iterator<DeviceStateListener> iter = device_listeners.iterator();
		while (iter.hasNext())
		{
			DeviceStateListener lis = iter.next();
			if (listener == lis)
				iter.remove();

		}
	}
	public void registerDeviceBlueStateListener(DeviceBlueStateListener listener)
	{
		deviceblue_listeners.add(listener);

	}

	public void unregisterDeviceBlueStateListener(DeviceBlueStateListener listener)
	{
		// This removal also matches by reference and clears every duplicate.
		Iterator<DeviceBlueStateListener> iter = deviceblue_listeners.iterator();
		while (iter.hasNext())
		{
			DeviceBlueStateListener lis = iter.next();
			if (listener == lis)
				iter.remove();

		}
	}
}
