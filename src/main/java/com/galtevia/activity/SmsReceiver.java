/*
 * Reads incoming SMS for FinishActivity. It joins the bodies of all PDUs in the broadcast and
 * builds the sender. When the body contains the fixed code prefix, it takes the four characters
 * after it and sends them as message 126 to the activity's handler, where RegisterHandler fills
 * the code field.
 */
package com.galtevia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.telephony.SmsMessage;
import android.util.Log;

final class SmsReceiver extends BroadcastReceiver {
	final FinishActivity activity;
	
	SmsReceiver(FinishActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
            StringBuilder body = new StringBuilder();
            StringBuilder sms_number = new StringBuilder();
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // A multipart SMS arrives as several PDUs, and their bodies are appended in order
                // to rebuild the full text.
                Object[] pdus = (Object[]) bundle.get("pdus");
                SmsMessage[] msg = new SmsMessage[pdus.length];
                for (int i = 0; i < pdus.length; i++) {
                    msg[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                }
                for (SmsMessage message : msg) {
                	// 获取短信的内容
                    body.append(message.getDisplayMessageBody());
                    // 获取短信号码
                    if (!sms_number.toString().equals(message.getDisplayOriginatingAddress())) {
                    	sms_number.append(message.getDisplayOriginatingAddress());
                    }
                }
                // 获取短信的内容和发件人
                String sms_body = body.toString();
                String number = sms_number.toString();
                // A leading "+86" is three characters; stripping it leaves the bare number for the
                // comparison below.
                if (number.startsWith("+86")) {
                	number = number.substring(3);
                }
                // Matching either fixed sender only writes a log line; the code is extracted
                // whatever the sender.
                if (number.equals("106500000000001") || number.equals("106900000000")) {
                	Log.i("FinishActivity", "sms_number.equals(11888)");
                }
                // 解析短信中的验证码
                String code;
                int start = sms_body.indexOf("您的验证码是：");
                if (start != -1) {
                	// The prefix is seven characters, so start moves just past it and the code is
                	// the next four: a prefix at index 10 gives start 17 and substring(17, 21).
                	start += 7;
                	int end = start + 4;
                	code = sms_body.substring(start, end);
                	final Message codeMessage = new Message();
	     			codeMessage.what = 126;
	     			codeMessage.obj = code;
	     			activity.handler.sendMessage(codeMessage);
                }
                
            }
        }
	}
}
