package com.albeza.albeza_shop.enc;

import java.nio.charset.Charset;

/**
 * Base64编码 of text.
 */
public class Base64 {

	/**
	 * Base64 (standard alphabet, no line breaks) of the UTF-8 bytes of str.
	 */
	public static String encode(String str) {
		return android.util.Base64.encodeToString(str.getBytes(Charset.forName("UTF-8")), android.util.Base64.NO_WRAP);
	}
}
