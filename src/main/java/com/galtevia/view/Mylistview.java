package com.galtevia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** The list under the promotions' banner gallery. */
public class Mylistview extends ListView {
	public Mylistview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
