/*
 * Holds one phone-check outcome for the handler; registered carries the server's status flag.
 */
package com.galtevia.activity;

final class PhoneCheckResult {
	final RegisterByPhoneActivity activity;
	boolean registered;

	PhoneCheckResult(RegisterByPhoneActivity registerByPhoneActivityParam) {
		activity = registerByPhoneActivityParam;
	}
}
