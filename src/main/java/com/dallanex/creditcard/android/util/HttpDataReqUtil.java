/*
 * Builds the form parameters of an encrypted request. Each public getReqPairs overload turns its
 * input (a value object's fields, a map or rows of key/value pairs) into a "k1=v1&k2=v2" string
 * and passes it to the private overload. The private overload adds funCode, a fresh rpid from
 * RpidGenerator, a newly made work key encrypted with the embedded RSA public key as secretKey,
 * and the plain string encrypted with that work key and encoded as secretData. The overloads
 * return null when flattening, or encrypting the data, throws.
 */
package com.dallanex.creditcard.android.util;

import android.content.Context;
import android.util.Log;

import com.dallanex.creditcard.android.data.core.BaseData;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * 请求包装工具类
 */
public class HttpDataReqUtil { 


	/**
	 * Static fields give "" and so leave no trace in the string. A String field cardNo="62" gives
	 * "cardNo=62&", while an Integer field gives "amount=&" because non-String, non-enum values
	 * are always sent empty.
	 */
	private static String getBeanKeyValue(Field f, BaseData vo)
			throws IllegalAccessException {
		if (Modifier.isStatic(f.getModifiers())) {
			return "";
		}

		f.setAccessible(true);
		Object obj = f.get(vo);
		String value = ""; // 为空或非String、非枚举的字段传空值
		if (obj instanceof String) {
			if (obj != null && !"".equals(obj.toString())) {
				value = String.valueOf(obj);
			}
		} else if (obj instanceof Enum) { //如果是枚举，取其identity字段
			// An enum constant sends the value of its identity field, found through BeanUtil in
			// the enum's class chain.
			obj = BeanUtil.forceGetProperty(obj, "identity");
			if (obj != null && !"".equals(String.valueOf(obj))) {
				value = String.valueOf(obj);
			}
		}

		return f.getName() + "=" + value + "&";
	}

	/**
	 * @Title: getReqPairs
	 * @param funCode
	 * @param vo
	 * @param context
	 * @return ArrayList<BasicNameValuePair>
	 */
	public static ArrayList<BasicNameValuePair> getReqPairs(String funCode,
			 BaseData vo, Context context) {
	
		StringBuilder sb = new StringBuilder();
		try {
			Class clazz = vo.getClass();
			// Only the class's own fields and its direct superclass's fields are read; deeper
			// ancestors are not. getDeclaredFields returns fields in no particular order, so
			// parameter order is not fixed.
			for (Field f : clazz.getDeclaredFields()) {
				sb.append(getBeanKeyValue(f, vo));
			}

			for (Field f : clazz.getSuperclass().getDeclaredFields()) {
				sb.append(getBeanKeyValue(f, vo));
			}

		} catch (Exception e) {
			Log.e("HttpDataReqUtil", "请求参数组装明文错误:");
			e.printStackTrace();
			return null;
		}
		// Drops the '&' left after the last field.
		return getReqPairs(funCode, sb.substring(0, sb.length() - 1),
				context);
	}

	/**
	 * 
	 * @Title: getReqPairs
	 * @param reqData
	 *            请求的拼装的字符串
	 * @return ArrayList<BasicNameValuePair>
	 */
	private static ArrayList<BasicNameValuePair> getReqPairs(String funCode,
			String reqData, Context context) {

		// The pairs are added in this order: funCode, rpid, secretKey, secretData.
		ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("funCode", funCode));

		String rpid = RpidGenerator.generateRpid(context);
		pairs.add(new BasicNameValuePair("rpid", rpid));

		// A new work key is made for each call and travels only in RSA-encrypted form as
		// secretKey.
		String workKey = CryptoUtil.generateKey();

		// 用公钥加密工作密钥
		pairs.add(new BasicNameValuePair("secretKey", RsaUtil.encrypt(
				workKey, "30819F300D06092A864886F70D010101050003818D0030818902818100BA728AD0B0A61EBE827AE3F31F27B9CF8928A46FE7E6D1A567C7DD848F98E10FE69288F55720AB937AD8DFAAB1E1E28947316D1DFC11B40E767C9B97A18083E9B94982C439BCC483A0EBD752E095097D2E8F309905F0893AFF3915875491C3A4B6FF97C660FB34DE3967B65ACD9E6A023CDD75973AE466317D81C5FEFCF7EFCB0203010001")));

		// 请求信息用工作密钥加密
		String encString = "";
		try {
			// The plaintext is encoded as GBK bytes, while the key bytes use the platform default
			// charset. The ciphertext is then made into text by CryptoUtil.encode.
			encString = CryptoUtil.encode(CryptoUtil.encrypt(reqData
					.getBytes("GBK"), workKey.getBytes()));
		} catch (Exception ea) {
			Log.e("HttpPairUtil", "请求参数加密明文错误:");
			ea.printStackTrace();
			return null;
		}

		// 完成请求包装
		pairs.add(new BasicNameValuePair("secretData", encString));
		return pairs;
	}

	/**
	 * @Title: getReqPairs
	 * @param funCode
	 * @param map
	 * @param context
	 * @return ArrayList<BasicNameValuePair>
	 */
	public static ArrayList<BasicNameValuePair> getReqPairs(String funCode,
			Map<String, String> map, Context context) {
		StringBuilder sb = new StringBuilder();
		try {

			// Pair order follows the map's iteration order, which is unspecified for HashMap and
			// follows insertion order for LinkedHashMap. A null value is appended as the text
			// "null".
			Iterator<?> iter = map.entrySet().iterator();
			while (iter.hasNext()) {
				@SuppressWarnings("unchecked")
				Map.Entry<String, String> entry = (Map.Entry<String, String>) iter
						.next();
				String key = entry.getKey();
				String val = entry.getValue();

				sb.append(key).append("=").append(val).append("&");

			}
		} catch (Exception e) {
			Log.e("HttpDataReqUtil", "请求参数组装明文错误:");
			e.printStackTrace();
			return null;
		}

		// An empty map gives an empty plaintext instead of trimming a character that is not there.
		return getReqPairs(funCode, sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "",
				context);
	}

	/**
	 * 以二维数组形式的键值对组装请求参数，每项须为{键, 值}
	 */
	public static ArrayList<BasicNameValuePair> getReqPairs(String funCode,
			String[][] params, Context context) {

		StringBuilder sb = new StringBuilder();

		try {

			// Rows {"a","1"} and {"b","2"} give "a=1&b=2". A single row that is not exactly two
			// elements makes the whole call return null.
			for (String[] entry : params) {
				if (entry.length != 2)
					return null;

				String key = entry[0];
				String val = entry[1];

				sb.append(key).append("=").append(val).append("&");

			}
		} catch (Exception e) {
			Log.e("HttpDataReqUtil", "请求参数组装明文错误:" );
			e.printStackTrace();
			return null;
		}

		return getReqPairs(funCode, sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "",
				context);
	}

}
