/*
 * Builds the order string for a mobile payment request as key="value" pairs joined by &. Order
 * ids, subject, body and price are inserted without escaping, while the notify and return URLs are
 * URL-encoded.
 */
package com.galtevia.parser;

import java.net.URLEncoder;

public final class AlipayOrder {
    public static final AlipayOrder INSTANCE = new AlipayOrder();

    private String notifyUrl = "http://pay.shop.example/appapi/order/payresult";
	
	
	public final String buildOrderInfo(String orderIds, String subject, String body, String price) {
		StringBuilder orderInfo = new StringBuilder(); 
		orderInfo.append("partner=").append("\""+"ALIPAY_PARTNER_ID"+"\"");
		orderInfo.append("&out_trade_no=").append("\""+orderIds+"\"");
		orderInfo.append("&subject=").append("\""+subject+"\"");
		orderInfo.append("&body=").append("\""+body+"\"");
		orderInfo.append("&total_fee=").append("\""+price+"\"");
		orderInfo.append("&notify_url=").append("\""+URLEncoder.encode(this.notifyUrl)+"\"");
		// From here on, each append opens a quote that the next line's leading \" closes, and the
		// final append closes the last one, so every value ends up quoted.
		orderInfo.append("&service=").append("\"mobile.securitypay.pay");
		orderInfo.append("\"&_input_charset=").append("\"UTF-8");
		orderInfo.append("\"&return_url=").append("\""+URLEncoder.encode("http://m.alipay.com"));
		orderInfo.append("\"&payment_type=").append("\"1");
		orderInfo.append("\"&seller_id=").append("\""+"ALIPAY_PARTNER_ID");
		orderInfo.append("\"&it_b_pay=").append("\"1m");
		orderInfo.append("\"");
		return orderInfo.toString();
	}
	
	/**
	 * Returns the sign_type pair that declares RSA as the signature method.
	 */
	public static String getSignType() {
		 return "sign_type=\"RSA\"";
	}


		
}
