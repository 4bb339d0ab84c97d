/*
 * Reads an incoming SMS for the reset screen, joining all parts of the message and its sender, and
 * pulls out the four-character code that follows a fixed prefix. The code is posted as what 126,
 * which the reset handler puts into the code field.
 */
package com.galtevia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.telephony.SmsMessage;
import android.util.Log;

final class ResetPasswordSmsReceiver extends BroadcastReceiver {
	final ResetPasswordActivity activity;

	ResetPasswordSmsReceiver(ResetPasswordActivity resetPasswordActivityParam) {
		activity = resetPasswordActivityParam;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("android.provider.Telephony.SMS_RECEIVED")) {
			int i = 0;
			StringBuilder message = new StringBuilder();
			StringBuilder number = new StringBuilder();
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				Object[] pdus = (Object[]) bundle.get("pdus");
				SmsMessage msgs[] = new SmsMessage[pdus.length];
				for (int j = 0; j < pdus.length; j++)
					msgs[j] = SmsMessage.createFromPdu((byte[]) pdus[j]);

				SmsMessage msg;
				for (int k = msgs.length; i < k; i++) {
					msg = msgs[i];
					message.append(msg.getDisplayMessageBody());
					// A sender is appended only when it differs from what has been collected, so a
					// two-part message from one number keeps that number once.
					if (!number.toString().equals(
							msg.getDisplayOriginatingAddress())) {
						number.append(msg.getDisplayOriginatingAddress());
					}
				}

				String body = message.toString();
				String sms_number = number.toString();

				// 取出+86自动去掉
				if (sms_number.startsWith("+86")) {
					sms_number = sms_number.substring(3);
				}
				// This check only writes a log line; extraction below runs whatever the sender.
				if (sms_number.equals("10690000000001")
						|| sms_number.equals("10690000000002")) {
					Log.i("ResetPasswordActivity", "sms_number.equals(11888)");
				}

				// The 4-digit code follows the 13-character prefix
				String prefix = "您申请重置密码的验证码为：";
				int start = body.indexOf(prefix);
				int end;
				if (start != -1) {
					end = start + 4;
				} else {
					return;
				}
				// The prefix is 13 characters, so with the prefix at index 5 the code is
				// characters 18 to 21.
				String code = body.substring(start + 13, end + 13);

				Message codeMessage = new Message();
				codeMessage.what = 126;
				codeMessage.obj = code;
				activity.handler.sendMessage(codeMessage);
			}
		}
	}
}
