/*
 * Starts DetailSubjectActivity for the tapped row of activity.items, with the event's id and its
 * title under brandName.
 */
package com.galtevia.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.galtevia.model.EventInfo;

/**
 * Opens DetailSubjectActivity for the tapped subject, as the subject tab's
 * SubjectItemClickListener does.
 */
final class CategoryItemClickListener implements AdapterView.OnItemClickListener {

	final CategoryPromotionsActivity activity;

	CategoryItemClickListener(CategoryPromotionsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// Position indexes items directly, which matches only while no header view sits above the
		// rows.
		EventInfo event = (EventInfo) activity.items.get(position);
		Intent intent = new Intent(activity, DetailSubjectActivity.class);
		intent.putExtra("id", event.getId());
		intent.putExtra("brandName", event.getTitle());
		activity.startActivity(intent);
	}

}
