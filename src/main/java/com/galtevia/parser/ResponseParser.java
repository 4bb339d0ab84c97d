/*
 * Turns JSON response bodies from a server into model objects, with one static method per response
 * shape. Each method parses the string with org.json, walks a fixed key path (usually data,
 * sometimes data.list or data.code.list) and copies named values into setters of a model class,
 * often into setters whose names differ from the JSON keys. The methods share no state and can be
 * called in any order. Most catch JSONException, print the stack trace and return null. Three
 * declare the exception instead, and parseBrandRecommendList returns an empty or partial list.
 */
package com.galtevia.parser;

import com.galtevia.model.AdInfo;
import com.galtevia.model.ApiResult;
import com.galtevia.model.AttentionBrand;
import com.galtevia.model.BaseResult;
import com.galtevia.model.BookingInfo;
import com.galtevia.model.BrandDetail;
import com.galtevia.model.BrandItem;
import com.galtevia.model.Caption;
import com.galtevia.model.CategoryItem;
import com.galtevia.model.CityInfo;
import com.galtevia.model.CodeData;
import com.galtevia.model.CommentItem;
import com.galtevia.model.Config;
import com.galtevia.model.Contact;
import com.galtevia.model.Coupon;
import com.galtevia.model.Event;
import com.galtevia.model.EventInfo;
import com.galtevia.model.Flag;
import com.galtevia.model.Item;
import com.galtevia.model.LabeledValue;
import com.galtevia.model.LoginUser;
import com.galtevia.model.Memo;
import com.galtevia.model.MerchantInfo;
import com.galtevia.model.OperateResult;
import com.galtevia.model.Pagination;
import com.galtevia.model.Person;
import com.galtevia.model.Schedule;
import com.galtevia.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields, so every method's result depends only on its string argument.
 */
public final class ResponseParser {

	/**
	 * Reads data.city_bpic as the city picture. Each entry of data.code.list becomes a Coupon
	 * carrying id, info, name, pic, shop (as merchant id), price, shopname and brand_name. A null
	 * argument yields null without parsing. A missing key or wrong type anywhere, even in one
	 * coupon, discards the whole result.
	 */
	public static CityInfo parseCityDetail(String responseContent) {
		try {
			CityInfo result = null;
			if (responseContent != null) {
				JSONObject root = new JSONObject(responseContent);
				JSONObject data = root.getJSONObject("data");
				result = new CityInfo();
				result.setCityPic(data.getString("city_bpic"));
				JSONObject code = data.getJSONObject("code");
				JSONArray list = code.getJSONArray("list");
				List<Coupon> coupons = new ArrayList<Coupon>();
				for (int i = 0; list != null && i < list.length(); i++) {
					Coupon coupon = new Coupon();
					JSONObject prop = list.getJSONObject(i);
					coupon.setId(prop.getInt("id"));
					coupon.setInfo(prop.getString("info"));
					coupon.setName(prop.getString("name"));
					coupon.setPic(prop.getString("pic"));
					coupon.setMerchantId(prop.getInt("shop"));
					coupon.setPrice(prop.getString("price"));
					coupon.setShopName(prop.getString("shopname"));
					coupon.setBrandName(prop.getString("brand_name"));
					
					coupons.add(coupon);
				}
				result.setCoupons(coupons);
			}

			return result;
		} catch (JSONException e) {
			// The printed stack trace is the only record of the failure; callers see only null.
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads the top-level errorcode, error and info keys of an error body. It lets JSONException
	 * reach the caller, so a body missing any of the three keys throws instead of returning null.
	 * A null argument returns null.
	 */
	public static ApiResult parseErrorResponse(String responseContent)
			throws JSONException {
		ApiResult result = null;

		if (responseContent != null) {
			JSONObject errorResponse = new JSONObject(responseContent);
			result = new ApiResult();
			result.setErrorCode(errorResponse.getInt("errorcode"));
			result.setError(errorResponse.getString("error"));
			result.setInfo(errorResponse.getString("info"));
		}

		return result;
	}

	/**
	 * Builds a UserInfo from the data object, with email, face, userid and mobile as strings and
	 * mid as an int. Parse failures reach the caller as JSONException; null input returns null.
	 */
	public static UserInfo parseUserInfo(String responseContent)
			throws JSONException {
		UserInfo result = null;

		if (responseContent != null) {

			JSONObject root = new JSONObject(responseContent);
			JSONObject user = root.getJSONObject("data");
			result = new UserInfo();
			result.setEmail(user.getString("email"));
			result.setFace(user.getString("face"));
			result.setMid(user.getInt("mid"));
			result.setUserId(user.getString("userid"));
			result.setMobile(user.getString("mobile"));
		}

		return result;
	}

	/**
	 * Reads top-level info and status, and both must exist. A body like {"status":true} without
	 * info yields null rather than a half-filled result.
	 */
	public static OperateResult parseStatusResult(String responseContent) {
		OperateResult result = null;

		if (responseContent != null) {
			try {
				JSONObject root = new JSONObject(responseContent);
				result = new OperateResult();
				result.setInfo(root.getString("info"));
				result.setStatus(root.getBoolean("status"));
			} catch (JSONException e) {
				e.printStackTrace();
				result = null;
			}
		}

		return result;
	}

	/**
	 * Returns a raw list of Person built from the top-level data array. Address values are stored
	 * by setter: id in first, address_name in middle, address in last, pc_info in nick,
	 * address_info in email, contact in phone and phone in mobile. An empty array gives an empty
	 * list, while one malformed entry makes the whole call return null.
	 */
	public static List parseAddressList(String responseContent) {
		try {
			List result = null;
			if (responseContent != null) {
				JSONObject root = new JSONObject(responseContent);
				JSONArray data = root.getJSONArray("data");
				result = new ArrayList();
				for (int i = 0; data != null && i < data.length(); i++) {
					Person person = new Person();
					JSONObject parent = data.getJSONObject(i);
					person.setFirst(parent.getString("id"));
					person.setMiddle(parent.getString("address_name"));
					person.setLast(parent.getString("address"));
					person.setNick(parent.getString("pc_info"));
					person.setEmail(parent.getString("address_info"));
					person.setPhone(parent.getString("contact"));
					person.setMobile(parent.getString("phone"));
					result.add(person);
				}
			}

			return result;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads one address from data with the same key-to-setter mapping as parseAddressList, except
	 * that the address key is not read, so last is not set here.
	 */
	public static Person parseAddress(String responseContent) {
		Person result = null;
		if (responseContent != null) {
			try {
				JSONObject root = new JSONObject(responseContent);
				JSONObject data = root.getJSONObject("data");
				result = new Person();
				result.setFirst(data.getString("id"));
				result.setMiddle(data.getString("address_name"));
				result.setNick(data.getString("pc_info"));
				result.setEmail(data.getString("address_info"));
				result.setPhone(data.getString("contact"));
				result.setMobile(data.getString("phone"));
			} catch (JSONException e) {
				e.printStackTrace();
				result = null;
			}
		}

		return result;
	}

	/**
	 * Combines top-level status with data.pic, data.redirect and data.name. Because data is
	 * fetched before status is read, a body such as {"status":false} with no data object returns
	 * null instead of an AdInfo whose status is false.
	 */
	public static AdInfo parseAdInfo(String responseContent) {
		AdInfo result = null;
		if (responseContent != null) {
			try {
				JSONObject root = new JSONObject(responseContent);
				JSONObject data = root.getJSONObject("data");
				result = new AdInfo();
				result.setStatus(root.getBoolean("status"));
				result.setPic(data.getString("pic"));
				result.setRedirect(data.getString("redirect"));
				result.setName(data.getString("name"));
			} catch (JSONException e) {
				e.printStackTrace();
				result = null;
			}
		}

		return result;
	}

	/**
	 * Each entry of data.list becomes an Event: id in title, info in date, name in subtitle, price
	 * in time, pic in author, brand_id in place, brand_name in type and end_date in status. Every
	 * listed key is required in every entry.
	 */
	public static List parseBrandPromotionList(String responseContent) {
		try {
			List result = null;
			if (responseContent != null) {
				JSONObject root = new JSONObject(responseContent);
				JSONObject data = root.getJSONObject("data");
				JSONArray list = data.getJSONArray("list");
				result = new ArrayList();
				for (int i = 0; list != null && i < list.length(); i++) {
					Event event = new Event();
					JSONObject parent = list.getJSONObject(i);
					event.setTitle(parent.getString("id"));
					event.setDate(parent.getString("info"));
					event.setSubtitle(parent.getString("name"));
					event.setTime(parent.getString("price"));
					event.setAuthor(parent.getString("pic"));
					event.setPlace(parent.getString("brand_id"));
					event.setType(parent.getString("brand_name"));
					event.setStatus(parent.getString("end_date"));

					result.add(event);
				}
			}

			return result;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Uses the same Event mapping as parseBrandPromotionList for id, name, price, pic and
	 * end_date, and adds begin_date in label. It reads none of info, brand_id or brand_name, so
	 * those Event fields stay unset.
	 */
	public static List parsePromotionList(String responseContent) {
		try {
			List result = null;
			if (responseContent != null) {
				JSONObject root = new JSONObject(responseContent);
				JSONObject data = root.getJSONObject("data");
				JSONArray list = data.getJSONArray("list");
				result = new ArrayList();
				for (int i = 0; list != null && i < list.length(); i++) {
					Event event = new Event();
					JSONObject parent = list.getJSONObject(i);
					event.setTitle(parent.getString("id"));
					event.setSubtitle(parent.getString("name"));
					event.setTime(parent.getString("price"));
					event.setAuthor(parent.getString("pic"));
					event.setLabel(parent.getString("begin_date"));
					event.setStatus(parent.getString("end_date"));

					result.add(event);
				}
			}

			return result;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads order-level keys (order_no, order_status, order_create, order_sum, order_type) from
	 * data and product and stay keys from data.detail. The detail object is fetched before the
	 * BookingInfo is created, so a body without it returns null.
	 */
	public static BookingInfo parseOrderDetail(String responseContent) {
		BookingInfo result = null;
		if (responseContent != null) {
			try {
				JSONObject root = new JSONObject(responseContent);
				JSONObject data = root.getJSONObject("data");
				JSONObject detail = data.getJSONObject("detail");
				result = new BookingInfo();

				result.setOrderNo(data.getString("order_no"));
				result.setOrderStatus(data.getString("order_status"));
				result.setOrderCreate(data.getString("order_create"));
				result.setOrderSum(data.getString("order_sum"));
				result.setOrderType(data.getString("order_type"));

				result.setProductName(detail.getString("product_name"));
				result.setProductId(detail.getString("product_id"));
				result.setProductPic(detail.getString("product_pic"));
				result.setProductInfo(detail.getString("product_info"));
				result.setCheckinDate(detail.getString("checkin_date"));
				result.setCheckoutDate(detail.getString("checkout_date"));
				result.setContact(detail.getString("contact"));
				result.setPhone(detail.getString("phone"));
				result.setEmail(detail.getString("email"));
				result.setPrice(detail.getString("price"));
				// num must convert to an int, or the whole detail is discarded.
				result.setNum(detail.getInt("num"));
				result.setTotalSum(detail.getString("total_sum"));
				result.setPerson(detail.getString("person"));
				// Both room type setters receive the same room_type value; no separate name key is
				// read.
				result.setRoomType(detail.getString("room_type"));
				result.setRoomTypeName(detail.getString("room_type"));

			} catch (JSONException e) {
				e.printStackTrace();
				result = null;
			}
		}

		return result;
	}

	/**
	 * Each entry of data.list becomes a Contact holding order fields: order_no in name,
	 * product_pic in email, product_name in phone, checkin_date in fax, checkout_date in city,
	 * shop_name in state, shop_adrinfo in country, order_sum in postalCode, status in street,
	 * room_type in suburb and phone in remark.
	 */
	public static List parseOrderList(String responseContent) {
		try {
			List result = null;
			if (responseContent != null) {
				JSONObject root = new JSONObject(responseContent);
				JSONObject data = root.getJSONObject("data");
				JSONArray list = data.getJSONArray("list");
				result = new ArrayList();
				for (int i = 0; list != null && i < list.length(); i++) {
					Contact contact = new Contact();
					JSONObject parent = list.getJSONObject(i);
					contact.setName(parent.getString("order_no"));
					contact.setEmail(parent.getString("product_pic"));
					contact.setPhone(parent.getString("product_name"));
					contact.setFax(parent.getString("checkin_date"));
					contact.setCity(parent.getString("checkout_date"));
					contact.setState(parent.getString("shop_name"));
					contact.setCountry(parent.getString("shop_adrinfo"));
					contact.setPostalCode(parent.getString("order_sum"));
					contact.setStreet(parent.getString("status"));
					contact.setSuburb(parent.getString("room_type"));
					contact.setRemark(parent.getString("phone"));

					result.add(contact);
				}
			}

			return result;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Works like parseStatusResult but also requires a top-level data key, read as a string.
	 */
	public static OperateResult parseResultWithData(String responseContent) {
		OperateResult result = null;
		if (responseContent != null) {
			try {
				JSONObject root = new JSONObject(responseContent);
				result = new OperateResult();
				result.setInfo(root.getString("info"));
				result.setStatus(root.getBoolean("status"));
				result.setData(root.getString("data"));
			} catch (JSONException e) {
				e.printStackTrace();
				result = null;
			}
		}

		return result;
	}

	/**
	 * Returns true when the top-level status is false, so {"status":false,"info":"x"} gives true.
	 * It catches nothing, so unparsable text or a missing status key throws JSONException to the
	 * caller.
	 */
	public static boolean isFailure(String responseContent) throws JSONException {
		JSONObject root = new JSONObject(responseContent);
		return !root.getBoolean("status");
	}

	/**
	 * Each entry of data.list becomes a Coupon with id, name, pic, price, info and brand_name.
	 * Shop and merchant fields are not read here.
	 */
	public static List parseGoodsList(String responseContent) {
		try {
			List result = null;
			if (responseContent != null) {
				JSONObject root = new JSONObject(responseContent);
				JSONObject data = root.getJSONObject("data");
				JSONArray list = data.getJSONArray("list");
				result = new ArrayList();
				for (int i = 0; list != null && i < list.length(); i++) {
					Coupon goods = new Coupon();
					JSONObject parent = list.getJSONObject(i);
					goods.setId(parent.getInt("id"));
					goods.setName(parent.getString("name"));
					goods.setPic(parent.getString("pic"));
					goods.setPrice(parent.getString("price"));
					goods.setInfo(parent.getString("info"));
					goods.setBrandName(parent.getString("brand_name"));
					result.add(goods);
				}
			}

			return result;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Uses the same per-entry mapping as parseGoodsList, but the list sits one level deeper at
	 * data.code.list.
	 */
	public static List parseCodeGoodsList(String responseContent) {
		try {
			List result = null;
			if (responseContent != null) {
				JSONObject root = new JSONObject(responseContent);
				JSONObject data = root.getJSONObject("data");
				JSONObject code = data.getJSONObject("code");
				JSONArray list = code.getJSONArray("list");
				result = new ArrayList();
				for (int i = 0; list != null && i < list.length(); i++) {
					Coupon goods = new Coupon();
					JSONObject parent = list.getJSONObject(i);
					goods.setId(parent.getInt("id"));
					goods.setName(parent.getString("name"));
					goods.setPic(parent.getString("pic"));
					goods.setPrice(parent.getString("price"));
					goods.setInfo(parent.getString("info"));
					goods.setBrandName(parent.getString("brand_name"));
					result.add(goods);
				}
			}

			return result;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/***
	 * 解析商户详细信息
	 * 
	 */
	public static MerchantInfo parseShopDetail(String responseContent) {
		// Shop fields come straight from data, with id as an int and itcode, itphone, shop_adrcode
		// and shop_adrinfo as strings. A failure anywhere, including in one list entry, returns
		// null for the whole merchant.
		try {
			MerchantInfo merchantInfo = null;
			if (responseContent != null) {
				JSONObject root = new JSONObject(responseContent);
				JSONObject data = root.getJSONObject("data");

				merchantInfo = new MerchantInfo();
				merchantInfo.setId(data.getInt("id"));
				merchantInfo.setShopName(data.getString("shop_name"));
				merchantInfo.setShopInfo(data.getString("shop_info"));
				merchantInfo.setItCode(data.getString("itcode"));
				merchantInfo.setItPhone(data.getString("itphone"));
				merchantInfo.setShopPic(data.getString("shop_pic"));
				merchantInfo.setShopAdrCode(data.getString("shop_adrcode"));
				merchantInfo.setShopAdrInfo(data.getString("shop_adrinfo"));

				// Each entry becomes a Config by setter: id in width, name in title, pic in
				// subtitle, price in caption, shop in depth, shopname in footer, begin_date in
				// header, end_date in note and count in height. id, shop and count are read as
				// ints.
				JSONObject code = data.getJSONObject("code");
				JSONArray list = code.getJSONArray("list");
				List<Config> configs = new ArrayList<Config>();
				for (int i = 0; list != null && i < list.length(); i++) {
					Config config = new Config();
					JSONObject parent = list.getJSONObject(i);
					config.setWidth(parent.getInt("id"));
					config.setTitle(parent.getString("name"));
					config.setSubtitle(parent.getString("pic"));
					config.setCaption(parent.getString("price"));
					config.setDepth(parent.getInt("shop"));
					config.setFooter(parent.getString("shopname"));
					config.setHeader(parent.getString("begin_date"));
					config.setNote(parent.getString("end_date"));
					config.setHeight(parent.getInt("count"));

					configs.add(config);
				}

				merchantInfo.setConfigs(configs);
			}

			return merchantInfo;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/***
	 * 解析商品详细信息
	 * 
	 */
	public static Coupon parseGoodsDetail(String responseContent) {
		// Reads goods fields from data and merchant fields from data.shop into one Coupon. Because
		// shop is fetched before the result is built, a response without a shop object returns
		// null even when every goods field is present.
		Coupon result = null;
		if (responseContent != null) {
			try {
				JSONObject root = new JSONObject(responseContent);
				JSONObject data = root.getJSONObject("data");
				JSONObject shop = data.getJSONObject("shop");

				result = new Coupon();
				result.setId(data.getInt("id"));
				result.setName(data.getString("name"));
				result.setInfo(data.getString("info"));
				result.setPic(data.getString("pic"));
				result.setFavNum(data.getInt("favnum"));
				result.setCount(data.getInt("count"));
				result.setPrice(data.getString("price"));
				result.setUseCount(data.getInt("use_count"));
				result.setShowCount(data.getInt("show_count"));
				result.setDetailPic(data.getString("detailpic"));
				// isreceived and liked must be JSON booleans or the strings true/false, as
				// org.json getBoolean accepts; anything else makes the method return null.
				result.setReceived(data.getBoolean("isreceived"));
				result.setCodeUseInfo(data.getString("code_useinfo"));
				result.setLiked(data.getBoolean("liked"));
				result.setBrandName(data.getString("brand_name"));
				result.setCurrencyCode(data.getString("currency_code"));
				result.setCodeType(data.getString("codetype"));
				result.setUploadType(data.getString("uploadtype"));
				result.setParticipation(data.getString("participation"));
				result.setJumps(data.getString("jumps"));
				result.setBrandId(data.getString("brandid"));
				result.setAppShow(data.getString("app_show"));

				result.setShopCoin(shop.getString("shop_coin"));
				// The shop's own id becomes the merchant id, separate from the goods id read from
				// data.id.
				result.setMerchantId(shop.getInt("id"));
				result.setShopInfo(shop.getString("shop_info"));
				result.setShopLevel(shop.getString("shop_level"));
				result.setShopName(shop.getString("shop_name"));
				result.setShopPic(shop.getString("shop_pic"));
				result.setItCode(shop.getString("itcode"));
				result.setItPhone(shop.getString("itphone"));
				result.setShopAddress(shop.getString("shop_adrinfo"));
				// From here the reads return to the data object rather than shop.
				result.setBeginDate(data.getString("begin_date"));
				result.setEndDate(data.getString("end_date"));
				result.setTip(data.getString("tip"));
				result.setRoomType(data.getString("room_type"));
				result.setMinDays(data.getInt("mindays"));
			} catch (JSONException e) {
				e.printStackTrace();
				result = null;
			}
		}

		return result;
	}

	/**
	 * Each entry of data.list becomes an Item: id in count, name in name, pic in label, info in
	 * tag, price in code, gettime in unit, usertime in text, enddate in hint and codeid in total.
	 * Only id and codeid are read as ints.
	 */
	public static List parseTicketList(String responseContent) {
		try {
			List result = null;
			if (responseContent != null) {
				JSONObject root = new JSONObject(responseContent);
				JSONObject data = root.getJSONObject("data");
				JSONArray list = data.getJSONArray("list");
				result = new ArrayList();
				for (int i = 0; list != null && i < list.length(); i++) {
					Item coupon = new Item();
					JSONObject parent = list.getJSONObject(i);
					coupon.setCount(parent.getInt("id"));
					coupon.setName(parent.getString("name"));
					coupon.setLabel(parent.getString("pic"));
					coupon.setTag(parent.getString("info"));
					coupon.setCode(parent.getString("price"));
					coupon.setUnit(parent.getString("gettime"));
					coupon.setText(parent.getString("usertime"));
					coupon.setHint(parent.getString("enddate"));
					coupon.setTotal(parent.getInt("codeid"));

					result.add(coupon);
				}
			}

			return result;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads the top-level data array directly, with no list wrapper. Each element is looked up
	 * again for every field, reading cate_name, cate_pic, title_pic, cate_py, big_pic, recom_pic
	 * and an int id.
	 */
	public static List parseCategoryList(String responseContent) {
		try {
			List result = null;
			if (responseContent != null) {
				JSONObject root = new JSONObject(responseContent);
				JSONArray data = root.getJSONArray("data");
				result = new ArrayList();
				for (int i = 0; data != null && i < data.length(); i++) {
					CategoryItem item = new CategoryItem();
					item.setCateName(data.getJSONObject(i).getString("cate_name"));
					item.setCatePic(data.getJSONObject(i).getString("cate_pic"));
					item.setTitlePic(data.getJSONObject(i).getString("title_pic"));
					item.setCatePy(data.getJSONObject(i).getString("cate_py"));
					item.setBigPic(data.getJSONObject(i).getString("big_pic"));
					item.setRecomPic(data.getJSONObject(i).getString("recom_pic"));
					item.setId(data.getJSONObject(i).getInt("id"));

					result.add(item);
				}
			}

			return result;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Each entry of data.list becomes an AttentionBrand. Here id and count are read as strings,
	 * not ints.
	 */
	public static List parseBrandList(String responseContent) {
		try {
			List result = null;
			if (responseContent != null) {
				JSONObject root = new JSONObject(responseContent);
				JSONObject data = root.getJSONObject("data");
				JSONArray list = data.getJSONArray("list");
				result = new ArrayList();
				for (int i = 0; list != null && i < list.length(); i++) {
					AttentionBrand item = new AttentionBrand();
					JSONObject parent = list.getJSONObject(i);
					item.setId(parent.getString("id"));
					item.setBrandName(parent.getString("brand_name"));
					item.setBrandPy(parent.getString("brand_py"));
					item.setBrandLogo(parent.getString("brand_logo"));
					item.setCount(parent.getString("count"));

					result.add(item);
				}
			}

			return result;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Unlike the other list parsers, this one creates the result list up front and swallows the
	 * exception without resetting it. A null argument or unparsable body gives an empty list, and
	 * a failure in a later entry returns the entries already added. For example, with three
	 * entries where the third lacks brand_logo, the caller gets two items.
	 */
	public static List parseBrandRecommendList(String responseContent) {
		List result = new ArrayList();
		if (responseContent != null) {
			try {
				JSONObject root = new JSONObject(responseContent);
				JSONObject data = root.getJSONObject("data");
				JSONArray list = data.getJSONArray("recom");
				for (int i = 0; list != null && i < list.length(); i++) {
					BrandItem item = new BrandItem();
					JSONObject parent = list.getJSONObject(i);
					item.setId(parent.getString("id"));
					item.setBrandName(parent.getString("brand_name"));
					item.setBrandPy(parent.getString("brand_py"));
					item.setBrandLogo(parent.getString("brand_logo"));

					result.add(item);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Reads data.brands, not data.list, into LabeledValue objects: id in label, brand_name in unit
	 * and brand_py in value.
	 */
	public static List parseBrandSimpleList(String responseContent) {
		try {
			List result = null;
			if (responseContent != null) {
				JSONObject root = new JSONObject(responseContent);
				JSONObject data = root.getJSONObject("data");
				JSONArray list = data.getJSONArray("brands");
				result = new ArrayList();
				for (int i = 0; list != null && i < list.length(); i++) {
					LabeledValue item = new LabeledValue();
					JSONObject parent = list.getJSONObject(i);
					item.setLabel(parent.getString("id"));
					item.setUnit(parent.getString("brand_name"));
					item.setValue(parent.getString("brand_py"));

					result.add(item);
				}
			}

			return result;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads brand_pic, brand_info, brand_name and the isfollow boolean from data. It then turns
	 * data.code.list into coupons with id, info, name, pic, shop as merchant id, price, shopname,
	 * count and end_date.
	 */
	public static BrandDetail parseBrandDetail(String responseContent) {
		try {
			BrandDetail brandDetail = null;
			if (responseContent != null) {
				JSONObject root = new JSONObject(responseContent);
				JSONObject data = root.getJSONObject("data");

				brandDetail = new BrandDetail();
				brandDetail.setBrandPic(data.getString("brand_pic"));
				brandDetail.setBrandInfo(data.getString("brand_info"));
				brandDetail.setBrandName(data.getString("brand_name"));
				brandDetail.setFollowed(data.getBoolean("isfollow"));

				JSONObject code = data.getJSONObject("code");
				JSONArray list = code.getJSONArray("list");
				List<Coupon> coupons = new ArrayList<Coupon>();
				for (int i = 0; list != null && i < list.length(); i++) {
					Coupon coupon = new Coupon();
					JSONObject prop = list.getJSONObject(i);
					coupon.setId(prop.getInt("id"));
					coupon.setInfo(prop.getString("info"));
					coupon.setName(prop.getString("name"));
					coupon.setPic(prop.getString("pic"));
					coupon.setMerchantId(prop.getInt("shop"));
					coupon.setPrice(prop.getString("price"));
					coupon.setShopName(prop.getString("shopname"));
					coupon.setCount(prop.getInt("count"));
					coupon.setEndDate(prop.getString("end_date"));

					coupons.add(coupon);
				}
				brandDetail.setCoupons(coupons);
			}

			return brandDetail;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Works like parseBrandDetail but skips isfollow and reads only id, name, pic, count and
	 * end_date per coupon. Responses without follow state or shop fields therefore still parse.
	 */
	public static BrandDetail parseBrandDetailNoFollow(String responseContent) {
		try {
			BrandDetail brandDetail = null;
			if (responseContent != null) {
				JSONObject root = new JSONObject(responseContent);
				JSONObject data = root.getJSONObject("data");

				brandDetail = new BrandDetail();
				brandDetail.setBrandPic(data.getString("brand_pic"));
				brandDetail.setBrandInfo(data.getString("brand_info"));
				brandDetail.setBrandName(data.getString("brand_name"));

				JSONObject code = data.getJSONObject("code");
				JSONArray list = code.getJSONArray("list");
				List<Coupon> coupons = new ArrayList<Coupon>();
				for (int i = 0; list != null && i < list.length(); i++) {
					Coupon coupon = new Coupon();
					JSONObject prop = list.getJSONObject(i);
					coupon.setId(prop.getInt("id"));
					coupon.setName(prop.getString("name"));
					coupon.setPic(prop.getString("pic"));
					coupon.setCount(prop.getInt("count"));
					coupon.setEndDate(prop.getString("end_date"));

					coupons.add(coupon);
				}
				brandDetail.setCoupons(coupons);
			}

			return brandDetail;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Each entry of data.list becomes an EventInfo with an int id, begin_time, end_time, bdate,
	 * edate, pic, subject and subject_eng.
	 */
	public static List parseEventList(String responseContent) {
		try {
			List result = null;
			if (responseContent != null) {
				JSONObject root = new JSONObject(responseContent);
				JSONObject data = root.getJSONObject("data");
				JSONArray list = data.getJSONArray("list");
				result = new ArrayList();
				for (int i = 0; list != null && i < list.length(); i++) {
					EventInfo eventInfo = new EventInfo();
					JSONObject parent = list.getJSONObject(i);
					eventInfo.setId(parent.getInt("id"));
					eventInfo.setBeginTime(parent.getString("begin_time"));
					eventInfo.setEndTime(parent.getString("end_time"));
					eventInfo.setBdate(parent.getString("bdate"));
					eventInfo.setEdate(parent.getString("edate"));
					eventInfo.setPic(parent.getString("pic"));
					eventInfo.setSubject(parent.getString("subject"));
					eventInfo.setSubjectEng(parent.getString("subject_eng"));

					result.add(eventInfo);
				}
			}

			return result;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Each entry of data.list becomes a CityInfo. The list uses city_mpic for the picture, whereas
	 * parseCityDetail reads city_bpic.
	 */
	public static List parseCityList(String responseContent) {
		try {
			List result = null;
			if (responseContent != null) {
				JSONObject root = new JSONObject(responseContent);
				JSONObject data = root.getJSONObject("data");
				JSONArray list = data.getJSONArray("list");
				result = new ArrayList();
				for (int i = 0; list != null && i < list.length(); i++) {
					CityInfo cityInfo = new CityInfo();
					JSONObject parent = list.getJSONObject(i);
					cityInfo.setCityCode(parent.getString("city_code"));
					cityInfo.setCityPic(parent.getString("city_mpic"));
					cityInfo.setCityName(parent.getString("city_name"));
					cityInfo.setCityPy(parent.getString("city_py"));
					cityInfo.setCityTitle(parent.getString("city_title"));

					result.add(cityInfo);
				}
			}

			return result;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Parses without first checking the argument for null. A missing data object ends in the catch
	 * and returns null. mid is read as a string here, while parseUserInfo reads it as an int, and
	 * isshop must be a boolean.
	 */
	public static LoginUser parseUserLogin(String responseContent) {
		try {
			JSONObject root = new JSONObject(responseContent);
			JSONObject data = root.getJSONObject("data");
			LoginUser user = null;
			if (data != null) {
				user = new LoginUser();
				user.setEmail(data.getString("email"));
				user.setFace(data.getString("face"));
				user.setUserId(data.getString("userid"));
				user.setMid(data.getString("mid"));
				user.setUname(data.getString("uname"));
				user.setToken(data.getString("token"));
				user.setIsShop(data.getBoolean("isshop"));
			}

			return user;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Maps the profile in data onto a Schedule: mid as an int in sortOrder, uname in title, userid
	 * in subtitle, address in date, email in time, mobile in location, face in organizer, fans in
	 * attendee, flowcount in notes, codecount in reminder, scores in status and birthday in color.
	 */
	public static Schedule parseUserProfile(String responseContent) {
		try {
			JSONObject root = new JSONObject(responseContent);
			JSONObject data = root.getJSONObject("data");
			Schedule user = null;
			if (data != null) {
				user = new Schedule();
				user.setSortOrder(data.getInt("mid"));
				user.setTitle(data.getString("uname"));
				user.setSubtitle(data.getString("userid"));
				user.setDate(data.getString("address"));
				user.setTime(data.getString("email"));
				user.setLocation(data.getString("mobile"));
				user.setOrganizer(data.getString("face"));
				user.setAttendee(data.getString("fans"));
				user.setNotes(data.getString("flowcount"));
				user.setReminder(data.getString("codecount"));
				user.setStatus(data.getString("scores"));
				user.setColor(data.getString("birthday"));
			}

			return user;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Stores the top-level data value, read as a string, as a Memo's text. The argument is not
	 * checked for null first.
	 */
	public static Memo parseDataResponse(String responseContent) {
		try {
			Memo result = null;
			JSONObject root = new JSONObject(responseContent);
			result = new Memo();
			result.setText(root.getString("data"));

			return result;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads the top-level data array into Pagination objects: id in pageSize, pic in label and
	 * goto in pageIndex, with id and goto read as ints.
	 */
	public static List parseBannerList(String responseContent) {
		try {
			List result = null;
			if (responseContent != null) {
				JSONArray data = new JSONObject(responseContent)
						.getJSONArray("data");
				result = new ArrayList();
				// An empty data array yields an empty list, not null.
				for (int i = 0; i < data.length(); i++) {
					Pagination page = new Pagination();
					JSONObject parent = data.getJSONObject(i);
					page.setPageSize(parent.getInt("id"));
					page.setLabel(parent.getString("pic"));
					page.setPageIndex(parent.getInt("goto"));

					result.add(page);
				}
			}

			return result;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Each comment in data.list gets its own fields plus the list-wide totalRow from data, so
	 * every item carries the same total. For a page of 10 comments with totalRow "42", all 10
	 * report "42". create_time is read as a long.
	 */
	public static List parseCommentList(String responseContent) {
		try {
			List result = null;
			if (responseContent != null) {
				JSONObject root = new JSONObject(responseContent);
				JSONObject data = root.getJSONObject("data");
				JSONArray list = data.getJSONArray("list");
				result = new ArrayList();
				for (int i = 0; i < list.length(); i++) {
					CommentItem comment = new CommentItem();
					JSONObject parent = list.getJSONObject(i);
					comment.setId(parent.getInt("id"));
					comment.setContent(parent.getString("content"));
					comment.setFace(parent.getString("face"));
					comment.setMid(parent.getInt("mid"));
					comment.setUname(parent.getString("uname"));
					comment.setCreateTime(parent.getLong("create_time"));
					comment.setRowNo(parent.getString("rowno"));
					comment.setTotalCount(data.getString("totalRow"));

					result.add(comment);
				}
			}

			return result;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads comment fields from data and author fields from the nested data.user object, which is
	 * looked up once per author field. A missing user object returns null.
	 */
	public static CommentItem parseCommentDetail(String responseContent) {
		CommentItem result = null;
		if (responseContent != null) {
			try {
				JSONObject root = new JSONObject(responseContent);
				JSONObject data = root.getJSONObject("data");
				result = new CommentItem();
				result.setId(data.getInt("id"));
				result.setContent(data.getString("content"));
				result.setFace(data.getJSONObject("user").getString("face"));
				result.setCreateTime(data.getLong("create_time"));
				result.setUname(data.getJSONObject("user").getString("uname"));
				result.setMid(data.getJSONObject("user").getInt("mid"));
			} catch (JSONException e) {
				e.printStackTrace();
				result = null;
			}
		}

		return result;
	}

	/**
	 * Reads codestr, id, participation and jumps from data into a CodeData; status is not read
	 * here.
	 */
	public static CodeData parseLotteryCode(String responseContent) {
		CodeData result = null;
		if (responseContent != null) {
			try {
				JSONObject root = new JSONObject(responseContent);
				JSONObject data = root.getJSONObject("data");
				result = new CodeData();
				result.setCodeStr(data.getString("codestr"));
				result.setId(data.getInt("id"));
				result.setParticipation(data.getString("participation"));
				result.setJumps(data.getString("jumps"));
			} catch (JSONException e) {
				e.printStackTrace();
				result = null;
			}
		}

		return result;
	}

	/**
	 * Differs from parseLotteryCode in reading top-level status and in taking the code string from
	 * data.code instead of data.codestr. Because data is required, a failure body without data
	 * returns null rather than a CodeData with status false.
	 */
	public static CodeData parseLotteryStatus(String responseContent) {
		CodeData result = null;
		if (responseContent != null) {
			try {
				JSONObject root = new JSONObject(responseContent);
				JSONObject data = root.getJSONObject("data");
				result = new CodeData();
				result.setStatus(root.getBoolean("status"));
				result.setCodeStr(data.getString("code"));
				result.setId(data.getInt("id"));
				result.setParticipation(data.getString("participation"));
				result.setJumps(data.getString("jumps"));
			} catch (JSONException e) {
				e.printStackTrace();
				result = null;
			}
		}

		return result;
	}

	/**
	 * Puts the top-level data value, read as a string, into a Caption title. Null input or a
	 * missing data key yields null.
	 */
	public static Caption parseValueResponse(String responseContent) {
		Caption result = null;
		if (responseContent != null) {
			try {
				JSONObject root = new JSONObject(responseContent);
				result = new Caption();
				result.setTitle(root.getString("data"));
			} catch (JSONException e) {
				e.printStackTrace();
				result = null;
			}
		}

		return result;
	}

	/**
	 * Does the same single-key read as parseValueResponse but stores the value as BaseResult data.
	 */
	public static BaseResult parseTextResponse(String responseContent) {
		BaseResult result = null;
		if (responseContent != null) {
			try {
				JSONObject root = new JSONObject(responseContent);
				result = new BaseResult();
				result.setData(root.getString("data"));
			} catch (JSONException e) {
				e.printStackTrace();
				result = null;
			}
		}

		return result;
	}

	/**
	 * Reads top-level error into description, status into enabled and data into name. All three
	 * keys must be present, so a success body that omits error returns null.
	 */
	public static Flag parseStatusResponse(String responseContent) {
		Flag result = null;
		if (responseContent != null) {
			try {
				JSONObject root = new JSONObject(responseContent);
				result = new Flag();
				result.setDescription(root.getString("error"));
				result.setEnabled(root.getBoolean("status"));
				result.setName(root.getString("data"));
			} catch (JSONException e) {
				e.printStackTrace();
				result = null;
			}
		}

		return result;
	}

	/**
	 * Reads pic and info from data, then builds coupons from data.code.list. Each coupon uses the
	 * same keys as parseCityDetail except brand_name.
	 */
	public static EventInfo parseEventDetail(String responseContent) {
		try {
			EventInfo eventInfo = null;
			if (responseContent != null) {
				JSONObject root = new JSONObject(responseContent);
				JSONObject data = root.getJSONObject("data");

				eventInfo = new EventInfo();
				eventInfo.setPic(data.getString("pic"));
				eventInfo.setInfo(data.getString("info"));

				JSONObject code = data.getJSONObject("code");
				JSONArray list = code.getJSONArray("list");
				List<Coupon> coupons = new ArrayList<Coupon>();
				for (int i = 0; list != null && i < list.length(); i++) {
					Coupon coupon = new Coupon();
					JSONObject prop = list.getJSONObject(i);
					coupon.setId(prop.getInt("id"));
					coupon.setInfo(prop.getString("info"));
					coupon.setName(prop.getString("name"));
					coupon.setPic(prop.getString("pic"));
					coupon.setMerchantId(prop.getInt("shop"));
					coupon.setPrice(prop.getString("price"));
					coupon.setShopName(prop.getString("shopname"));

					coupons.add(coupon);
				}
				eventInfo.setCoupons(coupons);
			}

			return eventInfo;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
