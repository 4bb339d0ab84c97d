/*
 * Opens DimensionalCodeActivity with a fade for the tapped ticket, passing five values read from
 * that ticket's Item in tickets.
 */
package com.galtevia.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.galtevia.model.Item;

/**
 * 点击二维码
 * 
 */
final class VipTicketItemClickListener implements AdapterView.OnItemClickListener {

	final VipTicketActivity	activity;

	VipTicketItemClickListener(VipTicketActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {

		// The extra keys differ from the getters: getCount is sent as "id", getTotal as "codeId",
		// and the label value as "brandIconUrl".
		int codeId = ((Item) activity.tickets.get(position)).getCount();
		int productId = ((Item) activity.tickets.get(position)).getTotal();
		String brandTitle = ((Item) activity.tickets.get(position)).getName();
		String brandIconUrl = ((Item) activity.tickets.get(position)).getLabel();
		String brandContent = ((Item) activity.tickets.get(position)).getHint();
								Intent intent = new Intent(activity, DimensionalCodeActivity.class);
								intent.putExtra("id", codeId);
								intent.putExtra("codeId", productId);
								intent.putExtra("brandTitle", brandTitle);
								intent.putExtra("brandIconUrl", brandIconUrl);
								intent.putExtra("brandContent", brandContent);
								activity.startActivity(intent);

								activity.overridePendingTransition(android.R.anim.fade_in,
										android.R.anim.fade_out);

	}

}
