/*
 * Static checks that each match the whole string against one pattern, so extra leading or trailing
 * characters fail; null gets false before any matching.
 */
package com.rennetec.iball.utils;

import android.content.Context;
import android.util.Patterns;

/**
 * Input checks of the account screens. Each returns false for null.
 */
public class ValidationUtils {

	/** 6 to 16 characters, no spaces. */
	public static boolean isValidPassword(String password) {
		// \S excludes all whitespace, tabs and newlines included, so "abc 123" fails while
		// "abc123" passes.
		return password != null && password.matches("\\S{6,16}");
	}

	/** A mobile number: 1 followed by 10 digits. */
	public static boolean isValidPhone(String phone) {
		// Exactly 11 characters, all digits, starting with 1; a leading + or any spaces fail.
		return phone != null && phone.matches("1\\d{10}");
	}

	public static boolean isValidEmail(String email) {
		// Uses Android's Patterns.EMAIL_ADDRESS, matched against the whole string.
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/** The SMS code: 4 to 6 digits. */
	public static boolean isValidCode(String code) {
		return code != null && code.matches("\\d{4,6}");
	}

	/** The code read off the captcha image: 4 to 6 letters or digits. */
	public static boolean isValidVerifyCode(String code, Context context) {
		return code != null && code.matches("[A-Za-z0-9]{4,6}");
	}
}
