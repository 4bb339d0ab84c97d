package com.galtevia.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Takes the room count picked in the room count dialog and prices the stay again.
 */
final class BookCountItemClickListener implements AdapterView.OnItemClickListener {

	final BookActivity activity;

	BookCountItemClickListener(BookActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row i of the dialog is i + 1 rooms.
		activity.roomCountIndex = position;
		activity.roomCount = position + 1;
		activity.roomNumberText.setText(activity.roomCount + "间");
		// The total is nights × rooms × nightly price. For example, 2 nights and 3 rooms at 150
		// give 900.0, shown as "￥900.0". hotelPrice must parse as a number after trimming, or
		// parseDouble throws.
		activity.totalPrice = activity.nights * activity.roomCount
				* Double.parseDouble(activity.hotelPrice.trim());
		activity.roomRateText.setText("￥" + activity.totalPrice);
		activity.priceText.setText("￥" + activity.totalPrice);
		activity.roomCountDialog.dismiss();
	}

}
