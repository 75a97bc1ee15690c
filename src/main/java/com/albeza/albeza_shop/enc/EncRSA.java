package com.albeza.albeza_shop.enc;

import com.albeza.albeza_shop.app.MyApplication;

import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA加密 with the server's public key.
 */
public class EncRSA {

	/**
	 * Encrypts the UTF-8 bytes of str with MyApplication.publicKey (the Base64 X.509 key the
	 * server hands out as loginPubkey), RSA/ECB/PKCS1Padding, and returns the cipher text as
	 * Base64 without line breaks. The text must fit one block: 117 bytes for a 1024-bit key.
	 */
	public static String EncPass(String str) throws Exception {
		byte[] keyBytes = android.util.Base64.decode(MyApplication.publicKey, android.util.Base64.DEFAULT);
		PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		byte[] encrypted = cipher.doFinal(str.getBytes(Charset.forName("UTF-8")));
		return android.util.Base64.encodeToString(encrypted, android.util.Base64.NO_WRAP);
	}
}
