/*
 * Opens DimensionalCodeActivity for the tapped used coupon with a fade transition, passing the
 * item's fields as extras.
 */
package com.galtevia.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.galtevia.activity.DimensionalCodeActivity;
import com.galtevia.model.Item;

/**
 * 点击二维码
 * 
 */
final class UsedItemClickListener implements AdapterView.OnItemClickListener {

	final UsedFragment		fragment;

	UsedItemClickListener(UsedFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// position is used as the index into fragment.dataList, the same list the adapter shows.
		Item ticket = (Item) fragment.dataList.get(position);
		Intent intent = new Intent(fragment.getActivity(), DimensionalCodeActivity.class);
		intent.putExtra("id", ticket.getCount());
		intent.putExtra("codeId", ticket.getTotal());
		intent.putExtra("brandTitle", ticket.getName());
		intent.putExtra("brandIconUrl", ticket.getLabel());
		intent.putExtra("brandContent", ticket.getHint());
		fragment.startActivity(intent);
		// Called right after startActivity, so that the fade replaces the default animation of
		// this switch.
		fragment.getActivity().overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

}
