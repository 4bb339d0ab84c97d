/*
 * Turns each order into one list_item_order row: the two timestamps become "yyyy-MM-dd" dates and
 * nine text views are filled, several of them through format strings that take the value as an
 * argument. Rows handed back by the list are reused, and every field is set on each bind.
 */
package com.galtevia.activity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galtevia.R;
import com.galtevia.model.Contact;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Lists the user's orders. ResponseParser.parseOrderList packs each order into a Contact, and the
 * rows read the same slots: name = order_no, phone = product_name, fax/city = check-in/check-out
 * (seconds), state = shop_name, country = shop_adrinfo, postalCode = order_sum, street = status,
 * suburb = room_type, remark = phone.
 */
final class OrderAdapter extends BaseAdapter {
	private Activity activity;
	private List orders;

	OrderAdapter(Activity activity, List orders) {
		this.activity = activity;
		this.orders = orders;
	}

	@Override
	public int getCount() {
		// orders is not null-checked, so the list given to the constructor must exist.
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The list must hold Contact objects, or this cast throws.
		Contact order = (Contact) orders.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.list_item_order, null);
		}
		// A new formatter on each bind, using the device's default time zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// Appending "000" turns seconds into milliseconds, e.g. "1500000000" becomes
		// 1500000000000L; a fax or city value that is not all digits makes parseLong throw
		// NumberFormatException.
		String checkin = dateFormat.format(Long.parseLong(order.getFax() + "000"));
		String checkout = dateFormat.format(Long.parseLong(order.getCity() + "000"));
		setText(convertView, R.id.order_no, activity.getString(R.string.order_no, order.getName()));
		setText(convertView, R.id.order_status, order.getStreet());
		setText(convertView, R.id.order_product, order.getPhone());
		setText(convertView, R.id.order_roomtype, order.getSuburb());
		setText(convertView, R.id.order_dates, activity.getString(R.string.order_dates, checkin, checkout));
		setText(convertView, R.id.order_shop, order.getState());
		setText(convertView, R.id.order_address, order.getCountry());
		setText(convertView, R.id.order_sum, activity.getString(R.string.order_sum, order.getPostalCode()));
		setText(convertView, R.id.order_phone, activity.getString(R.string.order_phone, order.getRemark()));
		return convertView;
	}

	/**
	 * Each id must name a TextView in the row layout, or the cast or the setText call fails.
	 */
	private static void setText(View row, int id, String text) {
		((TextView) row.findViewById(id)).setText(text);
	}
}
