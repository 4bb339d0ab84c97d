package com.galtevia.parser;

import java.util.regex.Pattern;

/**
 * Checks a mainland China mobile number: eleven digits starting with 13 to 19. Spaces around it
 * are ignored.
 */
public final class PhoneValidator {
	/**
	 * matches() needs the whole trimmed text to fit, so a twelve-digit number fails.
	 */
	private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");

	public static boolean isMobileNumber(String number) {
		return number != null && MOBILE.matcher(number.trim()).matches();
	}
}
