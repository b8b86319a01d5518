/*
 * Builds a request id from the date, the time of day and a terminal suffix. generateRpid joins
 * "A", the MMdd date in base 36 (two characters), HHmmssSSS in base 36 padded to six, and a
 * seven-character suffix. The suffix comes from the stored "terminalId" preference, or is "ZZZ"
 * plus four random base-36 characters when no id of at least ten characters is stored. Each call
 * overwrites the static terminalIdCache. When the last ten characters of the stored id are digits,
 * the result is 16 characters long.
 */
package com.dallanex.creditcard.android.util;

import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * RPID生成工具，格式为："A" + 日期(36进制) + 时间(36进制6位) + 终端后缀(7位)
 */
public final class RpidGenerator {

	private static String terminalIdCache;

	// 将HHmmssSSS格式的当前时间转换为6位36进制字符串
	private static String getTimeToken() {
		try {
			System.currentTimeMillis();
			// HH is the 24-hour clock, so the token repeats only daily. The maximum,
			// 235959999, fits in six base-36 digits because 36^6 is 2176782336.
			SimpleDateFormat s = new SimpleDateFormat("HHmmssSSS");

			// For 00:00:01.000, "000001000" parses to 1000, which becomes "RS" and then "0000RS".
			int format = Integer.parseInt(s.format(new java.util.Date()));

			return toPaddedBase36(format);

		} catch (Exception e) {
			e.printStackTrace();
			// The fallback keeps the six-character width of the id.
			return "000000";
		}
	}

	// 将int数值转为36进制字符串，且返回的字串按6位补齐
	private static String toPaddedBase36(int integer) {
		return padLeft(toBase36(integer), 6);
	}

	// 将int数值转换为36进制字符串，0返回"0"
	private static String toBase36(int integer) {
		// toRadix returns "" for zero, so midnight exactly becomes "0" and then "000000".
		if (integer == 0)
			return "0";

		return toRadix(integer, 36);

	}

	// 递归方式将int型数值转换为指定进制（如36、32进制等），0返回空串
	private static String toRadix(int integer, int base) {
		String BIT36 = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		String result = "";
		if (integer != 0) {
			// Recursion writes the most significant digit first: 1000 gives toRadix(27) + 'S',
			// which is "R" + "S" = "RS".
			result = RpidGenerator.toRadix(integer / base, base)
					+ BIT36.charAt(integer % base);
		}
		return result;

	}

	/**
	 * 生成RPID
	 * 
	 * @Title: generateRpid
	 * @param context
	 * @return String
	 */
	public static String generateRpid(Context context) {
		StringBuffer sb = new StringBuffer();
		sb.append("A").append(getDatePart()).append(getTimeToken())
				.append(getTerminalSuffix(context));
		return sb.toString();
	}

	/**
	 * 获取7位终端后缀：终端编号后10位的36进制值（左补零至7位），
	 * 读取不到终端编号时为"ZZZ"加4位随机字符
	 * 
	 * @Title: getTerminalSuffix
	 * @param context
	 * @return String
	 */
	private static String getTerminalSuffix(Context context) {

		String str = "ZZZ"; // 3
		PrefsHelper ph = new PrefsHelper(context);

		// 读取缓存ID
		terminalIdCache = ph.getValue("terminalId");

		// 如果读取不到终端号，则采用随机数生成
		if (TextUtils.isEmpty(terminalIdCache)
				|| terminalIdCache.length() < 10) {
			// Without a stored id, the random part usually changes between requests.
			Random random = new Random();
			StringBuffer sb = new StringBuffer(4);
			for (int i = 0; i < 4; i++) {
				sb.append("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(random
						.nextInt(36)));
			}

			str += sb.toString();

			return str;
		}

		str = "";

		{
			// 获取终端号Long型数据
			int length = terminalIdCache.length();
			// The stored id must end in ten digits, or Long.parseLong throws
			// NumberFormatException, which generateRpid does not catch.
			String temp = terminalIdCache.substring(length - 10, length);
			
			Long terminalId = Long.parseLong(temp);
	
			// toRadixLong returns "" for zero, hence the explicit "0", which is padded to
			// "0000000".
			if (terminalId == 0L) {
				str = "0";
			} else {
				// Ten digits fit in seven base-36 digits (36^7 is above 9999999999). For example,
				// ...0000046656 is 36^3 and becomes "1000", which is padded to "0001000".
				str = toRadixLong(terminalId, 36); // terminalId转换为36进制
			}
	
			// 不足7位左补零
			str = padLeft(str, 7);
		}
		return str;
	}

	// MMdd格式日期的36进制值，不足2位左补零
	private static String getDatePart() {
		try {
			SimpleDateFormat s = new SimpleDateFormat("MMdd");

			// On 5 March, "0305" parses to 305, which is 8*36+17 and so gives "8H".
			int format = Integer.parseInt(s.format(new java.util.Date()));

			String tempStr = toBase36(format);

			// Every real MMdd from 0101 (101 gives "2T") to 1231 already has two digits.
			if (tempStr.length() < 2) {
				tempStr = "0" + tempStr;
			}

			return tempStr;
		} catch (Exception e) {
			e.printStackTrace();
			return "00";
		}
	}

	// 将字串左端补零至指定长度，已达长度则原样返回，null返回全零串
	private static String padLeft(String str, int length) {
		if (str == null) {
			String zero = "";
			for (int i = 0; i < length; i++) {
				zero += "0";
			}
			return zero;
		}

		if (str.length() < length) {
			int currentLength = str.length();
			// The missing count is taken once beforehand, because str grows inside the loop.
			for (int i = 0; i < length - currentLength; i++) {
				str = "0" + str;
			}
		}
		return str;
	}

	// 递归方式将Long型数值转换为指定进制字符串，0返回空串
	private static String toRadixLong(Long integer, int base) {
		String BIT36 = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		String result = "";
		if (integer != 0) {
			// The remainder is below base, so the cast to int cannot lose digits.
			result = RpidGenerator.toRadixLong(integer / base, base)
					+ BIT36.charAt((int) (integer % base));
		}
		return result;
	}
}
