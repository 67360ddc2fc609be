/*
 * Validates applicant input with regular expressions; each method matches the whole string, so a
 * single extra character fails. ID numbers must also carry a real, non-future birth date and the
 * right check character.
 */
package com.example.myesteward.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 申请信息的校验
 */
public class RegexUtils {
	/** 身份证前17位的加权因子 */
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	/** 加权和除以11的余数对应的校验码 */
	private static final String CHECK_CODES = "10x98765432";

	/** 中文姓名：2到10个汉字 */
	public static boolean checkNameChese(String name) {
		return Pattern.matches("[\u4e00-\u9fa5]{2,10}", name);
	}

	/** 18位身份证号（末位校验码x为小写）：出生日期和校验码都要正确 */
	public static boolean IDCardValidate(String card) {
		if (!Pattern.matches("\\d{17}[0-9x]", card)) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		format.setLenient(false);
		try {
			// Characters 6 to 13 are read as yyyyMMdd. Because parsing is strict, an impossible
			// date such as 19900230 is rejected, and so is a date after today.
			if (format.parse(card.substring(6, 14)).after(new Date())) {
				return false;
			}
		} catch (ParseException e) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (card.charAt(i) - '0') * WEIGHTS[i];
		}
		// The weighted sum of the first 17 digits, taken mod 11, indexes CHECK_CODES. For example,
		// a sum of 201 gives 201 % 11 = 3, which picks '9'. Remainder 2 picks 'x', and the pattern
		// above accepts only the lowercase form.
		return card.charAt(17) == CHECK_CODES.charAt(sum % 11);
	}

	/** 详细地址：最多50位中文、英文、数字和*#- */
	public static boolean checkAddressDetails(String address) {
		return Pattern.matches("[\u4e00-\u9fa5a-zA-Z0-9*#\\-]{1,50}", address);
	}
}
