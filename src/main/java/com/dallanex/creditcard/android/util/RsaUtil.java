/*
 * Encrypts text with RSA/ECB/PKCS1 under a public key given as hex of X.509 bytes: hexToBytes
 * decodes the key, bytesToHex renders the ciphertext as uppercase hex, and any exception is logged
 * and yields null.
 */
package com.dallanex.creditcard.android.util;

import android.util.Log;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA公钥加密(PKCS1填充)，公钥与密文都是十六进制字符串
 */
public final class RsaUtil {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	private RsaUtil() {
	}

	/**
	 * @param data 明文
	 * @param publicKey X.509格式公钥的十六进制串
	 * @return 十六进制密文；公钥无效或加密失败时返回null
	 */
	public static String encrypt(String data, String publicKey) {
		try {
			PublicKey key = KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(hexToBytes(publicKey)));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return bytesToHex(cipher.doFinal(data.getBytes()));
		} catch (Exception e) {
			Log.e("RsaUtil", "RSA加密失败", e);
			return null;
		}
	}

	private static byte[] hexToBytes(String hex) {
		byte[] out = new byte[hex.length() / 2];
		for (int i = 0; i < out.length; i++) {
			// Each pair of hex digits becomes one byte; an odd trailing digit is dropped by the
			// halving above, so "0A1" gives the single byte 0x0A.
			out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return out;
	}

	private static String bytesToHex(byte[] bytes) {
		char[] out = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			// Masking after the shift keeps negative bytes in range, so 0xF3 gives 'F' then '3'.
			out[2 * i] = HEX[(bytes[i] >> 4) & 0x0F];
			out[2 * i + 1] = HEX[bytes[i] & 0x0F];
		}
		return new String(out);
	}
}
