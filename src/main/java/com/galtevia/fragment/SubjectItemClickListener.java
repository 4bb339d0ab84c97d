/*
 * Opens DetailSubjectActivity for the tapped subject and passes its EventInfo id as the "id"
 * extra.
 */
package com.galtevia.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.galtevia.activity.DetailSubjectActivity;
import com.galtevia.model.EventInfo;

final class SubjectItemClickListener implements AdapterView.OnItemClickListener {
	final SubjectFragment fragment;

	SubjectItemClickListener(SubjectFragment subjectFragment) {
		fragment = subjectFragment;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// The position indexes items directly; the list has no header views, so row positions
		// match item indices.
		int goodId = ((EventInfo) fragment.items.get(position)).getId();
		Intent intent = new Intent(fragment.getActivity(), DetailSubjectActivity.class);
		intent.putExtra("id", goodId);
		fragment.getActivity().startActivity(intent);
	}
}
