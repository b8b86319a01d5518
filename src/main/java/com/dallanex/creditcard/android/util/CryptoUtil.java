/*
 * Produces and uses a triple-DES work key: generateKey draws a random 24-character key, encrypt
 * runs DESede in ECB mode with PKCS5 padding under that key's bytes, and encode turns the
 * ciphertext into unwrapped Base64 text.
 */
package com.dallanex.creditcard.android.util;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 工作密钥的生成与加密：三重DES(ECB/PKCS5)加密，Base64编码
 */
public final class CryptoUtil {

	private static final String KEY_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

	/** 24个字符，其字节正好是一把三重DES密钥 */
	private static final int KEY_LENGTH = 24;

	private static final SecureRandom RANDOM = new SecureRandom();

	private CryptoUtil() {
	}

	/**
	 * 生成随机工作密钥
	 */
	public static String generateKey() {
		StringBuilder sb = new StringBuilder(KEY_LENGTH);
		for (int i = 0; i < KEY_LENGTH; i++) {
			// Each of the 24 picks is uniform over the 62 ASCII letters and digits, so the key's
			// bytes in an ASCII-compatible charset number exactly 24.
			sb.append(KEY_CHARS.charAt(RANDOM.nextInt(KEY_CHARS.length())));
		}
		return sb.toString();
	}

	/**
	 * 用工作密钥加密数据；key至少24字节，只用前24字节
	 */
	public static byte[] encrypt(byte[] data, byte[] key) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE,
				SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key)));
		return cipher.doFinal(data);
	}

	/**
	 * Base64编码，不换行
	 */
	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
