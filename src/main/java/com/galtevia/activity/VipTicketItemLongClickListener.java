/*
 * Opens the delete dialog for the long-pressed ticket, passing its title, its getCount value as
 * the code id and its position, which DeleteCodeClickListener later uses to remove the row.
 */
package com.galtevia.activity;

import android.view.View;
import android.widget.AdapterView;

import com.galtevia.model.Item;

/**
 * 长按二维码列表项
 * 
 */
final class VipTicketItemLongClickListener implements
		AdapterView.OnItemLongClickListener {

	final VipTicketActivity	activity;

	VipTicketItemLongClickListener(VipTicketActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		
		int codeId = ((Item) activity.tickets.get(position)).getCount();

		String brandTitle = ((Item) activity.tickets.get(position)).getName();
		VipTicketActivity.showDeleteDialog(activity, brandTitle,codeId,position);
		// Returning true consumes the long press, so no click follows it.
		return true;
	}

}
