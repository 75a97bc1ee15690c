/*
 * Stores app values in the private preferences file "share_data", the same file IntoUtils uses.
 * getInstance opens it lazily once and keeps one shared editor, which every write fills and then
 * flushes through SharedPreferencesCompat. It covers typed scalars, plain strings, an IntoInfo
 * kept as a serialized string, and lists spread over a key_size entry plus key_i entries. String
 * list elements are stored unchanged and other elements serialized; getStrList returns entries as
 * stored, while getList deserializes every entry.
 */
package com.albeza.albeza_shop.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.model.IntoInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SPUtils {
	private static  SharedPreferences sp;
	private static  Editor editor;
	private static Map<String, ?> maps = null;
	/**
	 * 保存在手机里面的文件名
	 */
	private static String FILE_NAME = "share_data";

	/**
	 * Both fields are set together on the first call, so once this returns, editor is non-null;
	 * synchronized stops two concurrent first calls from each opening an editor.
	 */
	private synchronized static SharedPreferences getInstance() {
		if (sp == null) {
			sp = MyApplication.mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
			editor = sp.edit();
		}
		return sp;
	}

	/**
	 * 保存数据的方法，我们需要拿到保存数据的具体类型，然后根据类型调用不同的保存方法
	 *
	 * @param key
	 * @param object
	 */
	public static void put(String key, Object object) {
		// The runtime type picks the setter; other types are stored as toString(), and a null
		// object throws there.
		getInstance();
		if (object instanceof String) {
			editor.putString(key, (String) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, ((Integer) object).intValue());
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, ((Boolean) object).booleanValue());
		} else if (object instanceof Float) {
			editor.putFloat(key, ((Float) object).floatValue());
		} else if (object instanceof Long) {
			editor.putLong(key, ((Long) object).longValue());
		} else {
			editor.putString(key, object.toString());
		}
		SharedPreferencesCompat.apply(editor);
	}

	/**
	 * 得到保存数据的方法，我们根据默认值得到保存的数据的具体类型，然后调用相对于的方法获取值
	 *
	 * @param key
	 * @param defaultObject
	 * @return
	 */
	public static Object get(String key, Object defaultObject) {
		// The default's type must match the stored type; a default of any other type, or null,
		// returns null without reading.
		getInstance();
		if (defaultObject instanceof String) {
			return sp.getString(key, (String) defaultObject);
		} else if (defaultObject instanceof Integer) {
			return sp.getInt(key, ((Integer) defaultObject).intValue());
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, ((Boolean) defaultObject).booleanValue());
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, ((Float) defaultObject).floatValue());
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, ((Long) defaultObject).longValue());
		}
		return null;
	}

	/**
	 * 这个是删除保存的数据
	 */
	public static void removeHistory(String name) {
		sp = getInstance();
		if (editor != null) {
			editor.remove(name);
			SharedPreferencesCompat.apply(editor);
		}
	}
	/**
	 * 这个是保存数据 IntoInfo
	 */
	public static void saveIntoInfo(IntoInfo intoinfo) {
		sp = getInstance();
		// "intoInfo" differs from the key IntoUtils uses, so the two classes keep separate
		// IntoInfo entries in the one file.
		String userObject = SerializeUtils.serialize(intoinfo);
		if (editor != null) {
			editor.putString("intoInfo", userObject);
			SharedPreferencesCompat.apply(editor);
		}
	}
	/**
	 * 获取IntoInfo
	 * @return
	 */
	public static IntoInfo getIntoInfo() {
		sp=getInstance();
		String object = null;
		if (editor != null) {

			// With nothing saved, the fixed fallback string rather than null is what goes to
			// deserialization.
			object = sp.getString("intoInfo","albeza");

		}
		return (IntoInfo) SerializeUtils.deSerialization(object);
	}
	/**
	 * 这个是保存数据
	 */
	public static void saveString(String key,String value) {
		sp = getInstance();
		if (editor != null) {
			editor.putString(key, value);
			SharedPreferencesCompat.apply(editor);
		}
	}
	/**
	 * 这个是得到保存的数据string
	 * @return
	 */
	public static String getString(String key) {
		sp = getInstance();
		// An absent key returns an empty string, so absence and a stored empty value look alike.
		return sp.getString(key, "");
	}
	/**
	 * 要保存的list<Object>，String 直接保存，其余序列化后保存
	 */
	public static void saveList(String key,List datas) {
		sp = getInstance();
		//保存之前先清理已经存在的数据，保证数据的唯一性
		editor.remove(key+"_size");
		// The key comes first here, unlike IntoUtils.saveList. Entries key_0 to key_{n-1} are
		// written, and old entries past n stay in the file but go unread.
		editor.putInt(key+"_size", datas.size());
		for(int i=0;i<datas.size();i++) {
			editor.remove(key+"_"+i);
			// String elements are stored raw so getStrList can return them as they are; since
			// getList deserializes every entry, a list saved with strings is meant to be read
			// through getStrList.
			if(datas.get(i) instanceof String){
				editor.putString(key+"_"+i, (String) datas.get(i));
			}else{
				editor.putString(key+"_"+i, SerializeUtils.serialize(datas.get(i)));
			}


		}
		SharedPreferencesCompat.apply(editor);
	}
	/**
	 * 要删除的保存的list
	 */
	public static  void removeList(int size,String key){
		sp = getInstance();
		// Leaves key_size in place, so later reads loop over the old count and skip the removed
		// entries.
		for (int i=0;i<size;i++) {
			editor.remove(key+"_"+i);
		}
		SharedPreferencesCompat.apply(editor);
	}

	/**
	 * 要读取保存的list<Object>
	 * @return
	 */
	public static List getList(String key) {
		sp = getInstance();
		List datas = new ArrayList();
		//先获取数据的数量
		int size = sp.getInt(key+"_size",0);
		for (int i=0;i<size;i++) {
			String historyInfoStr =  sp.getString(key+"_"+i, null);
			if(!TextUtils.isEmpty(historyInfoStr)){
				datas.add(SerializeUtils.deSerialization(historyInfoStr));
			}
		}
		return datas;
	}
	public static List<String> getStrList(String key) {
		sp = getInstance();
		List<String> datas = new ArrayList();
		//先获取数据的数量
		int size = sp.getInt(key+"_size",0);
		for (int i=0;i<size;i++) {
			// Entries are returned exactly as stored, with no deserialization; blank ones are
			// skipped.
			String historyInfoStr =  sp.getString(key+"_"+i, null);
			if(!TextUtils.isEmpty(historyInfoStr)){
				datas.add(historyInfoStr);
			}
		}
		return datas;
	}

	/**
	 * 创建一个解决SharedPreferencesCompat.apply方法的一个兼容类
	 */
	private static class SharedPreferencesCompat {
		/**
		 * Resolved once, on first use; null makes every flush use commit().
		 */
		private static final Method sApplyMethod = findApplyMethod();


		/**
		 * 反射查找apply的方法
		 *
		 * @return
		 */
		private static Method findApplyMethod() {
			try {
                Class<Editor> clz = Editor.class;
				return clz.getMethod("apply");
			} catch (NoSuchMethodException e) {
			}

			return null;
		}

		/**
		 * 如果找到则使用apply执行，否则使用commit
		 *
		 * @param editor
		 */
		public static void apply(Editor editor) {
			try {
				if (sApplyMethod != null) {
					// If this call throws, control falls through to the synchronous commit() so
					// the write is not lost.
					sApplyMethod.invoke(editor);
					return;
				}
			} catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
			editor.commit();
		}
	}

}
