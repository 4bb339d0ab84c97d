/*
 * Caches the image, content, date, user name and floor views of one comment row, together with the
 * CommentAdapter that made it.
 */
package com.galtevia.adapter;

import android.widget.TextView;

import com.galtevia.view.RoundImageView;

final class CommentHolder {
	RoundImageView image;
	TextView content;
	TextView date;
	TextView userName;
	TextView floor;

	final CommentAdapter adapter;

	CommentHolder(CommentAdapter theAdapter) {
		adapter = theAdapter;
	}
}
