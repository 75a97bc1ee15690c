package com.albeza.albeza_shop.utils;

import android.util.Base64;

import com.albeza.shop_library.log.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 对象序列化为文本(Java serialization, then Base64), for storing in SharedPreferences.
 */
public class SerializeUtils {

	/**
	 * The object and everything it holds must be Serializable; otherwise null is returned.
	 */
	public static String serialize(Object object) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(object);
			oos.close();
			return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
		} catch (IOException e) {
			LogUtils.d("SerializeUtils serialize : " + e);
			return null;
		}
	}

	/**
	 * Text that serialize did not produce, such as the default "albeza" that SPUtils passes when
	 * nothing is saved, gives null.
	 */
	public static Object deSerialization(String str) {
		if (str == null) {
			return null;
		}
		try {
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.NO_WRAP)));
			Object object = ois.readObject();
			ois.close();
			return object;
		} catch (Exception e) {
			LogUtils.d("SerializeUtils deSerialization : " + e);
			return null;
		}
	}
}
