/*
 * String constants used as analytics event categories, actions, labels and parameter names;
 * CategoryFragment passes category and pressBtn to EasyTracker events. The fields are public and
 * static but not final, so any code can reassign them.
 */
package com.galtevia.common;

public final class AnalyticsKeys {
	public static String successful = "successful";
	public static String login = "登录";
	public static String register = "注册";
	
	public static String time = "time";
	public static String duration = "Duration";
	public static String category ="Gategory";
	public static String pressBtn = "Press_btn";
	public static String cancelBtn = "Cancel_btn";
	
	public static String destinations = "Destinations";
	public static String brand = "Brand";
	public static String buyBtn = "Buy_btn";
	public static String moreOffers = "More offers";	
	
	public static String region ="Region";
	
	public static String likeBtn = "Like_btn";
	public static String shareBtn = "Share_btn";
	public static String commentBtn = "Comment_btn";
	
	public static String screenName = "ScreenName";
}
