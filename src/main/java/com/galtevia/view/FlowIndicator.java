/*
 * Draws count dots in a row centred in the view, each of radius a quarter of the height and spaced
 * four radii apart; the dot at index current is dark and the rest grey, and each setter triggers a
 * redraw.
 */
package com.galtevia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A row of dots under a banner gallery, one per banner, the current one filled dark. */
public class FlowIndicator extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int count;
	private int current;

	public FlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCount(int count) {
		this.count = count;
		invalidate();
	}

	public void setCurrent(int current) {
		this.current = current;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = getHeight() / 4f;
		float step = radius * 4;
		// Left is the centre of the first dot: the row is step * count wide and centred. For
		// example, width 200 and height 20 give radius 5 and step 20, so left = (200 - 60) / 2 +
		// 10 = 80 and the centres fall at 80, 100 and 120.
		float left = (getWidth() - step * count) / 2 + step / 2;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == current ? 0xFF2E7D32 : 0xFFBDBDBD);
			canvas.drawCircle(left + step * i, getHeight() / 2f, radius, paint);
		}
	}
}
