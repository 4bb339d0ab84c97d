package com.galtevia.adapter;

import android.widget.TextView;

import com.galtevia.view.RoundImageView;

/**
 * View references for one row, kept on the row view's tag so a recycled row skips the findViewById
 * lookups.
 */
final class RoundImageHolder {
	RoundImageView image;
	TextView title;
	TextView subtitle;
	TextView detail;
	TextView extra;

	final CommentAdapter adapter;

	RoundImageHolder(CommentAdapter theAdapter) {
		adapter = theAdapter;
	}
}
