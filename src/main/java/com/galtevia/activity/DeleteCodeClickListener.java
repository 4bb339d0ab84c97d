/*
 * Confirms a ticket deletion from the delete dialog: it starts DeleteCodeTask on the shared
 * executor for the server call, then closes the dialog and removes the row locally without waiting
 * for the result.
 */
package com.galtevia.activity;

import android.view.View;

import com.galtevia.common.AppState;

/**
 * 确认是否删除
 * 
 */
final class DeleteCodeClickListener implements View.OnClickListener {

	final VipTicketActivity	activity;
	private final int		codeId;
	private final int position;

	DeleteCodeClickListener(VipTicketActivity vipTicketActivity, int codeId, int position) {
		this.activity = vipTicketActivity;
		this.codeId = codeId;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {

		AppState.INSTANCE.executor.execute(new DeleteCodeTask(activity, codeId));
		activity.deleteDialog.cancel();
		// Removal is by index, so tickets must not have changed since the long press captured
		// position.
		activity.tickets.remove(position);
		activity.ticketAdapter.notifyDataSetChanged();
		if (activity.tickets.size() == 0) {
			activity.searchHintLayout.setVisibility(View.VISIBLE);
			activity.footerProgress.setVisibility(View.GONE);
		}

	}

}
