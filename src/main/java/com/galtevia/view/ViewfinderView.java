/*
 * Draws a scanning overlay around CameraManager's framing rectangle: a mask outside it, then
 * either a result bitmap or green corner marks, a moving scan line, a prompt and candidate points.
 * Points come in through addPossibleResultPoint; each draw takes the collected set, swaps in a
 * fresh one and keeps the taken set one more frame as the previous set. Without a result bitmap,
 * each draw schedules the next redraw of the frame area, which drives the animation.
 */
package com.galtevia.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.galtevia.R;
import com.galtevia.camera.CameraManager;
import com.galtevia.common.AppState;
import com.google.zxing.ResultPoint;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

public final class ViewfinderView extends View {

	/**
	 * Set by the first draw that has a frame; scanLineY then starts at the frame top.
	 */
	boolean initialized;
	private int scanLineY;

	private int frameBottom;

	private Paint paint;

	private Bitmap resultBitmap;

	private final int maskColor;
	private final int resultColor;
	/**
	 * Static, so the latest constructed instance sets it for all; scales corner length and text
	 * size.
	 */
	private static float density;
	private final int  pointColor;
	private int cornerLength;
	/**
	 * Adders and the drawer lock the specific set instance, since onDraw replaces this reference.
	 */
	private Collection possibleResultPoints;
	private Collection lastPossibleResults;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		density = context.getResources().getDisplayMetrics().density;
		cornerLength=(int)(15f*density);
		paint = new Paint();
		Resources resources = getResources();
		maskColor = resources.getColor(R.color.viewfinder_mask);
		resultColor = resources.getColor(R.color.result_view);
		this.pointColor = resources.getColor(R.color.possible_result_points);
		possibleResultPoints = new HashSet(5);
	}

	public void clearResultBitmap() {
		resultBitmap = null;
		invalidate();
	}

	public void addPossibleResultPoint(ResultPoint point) {
		Collection points = possibleResultPoints;
		synchronized (points) {
			points.add(point);
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		// With no framing rectangle nothing is drawn and no redraw is scheduled.
		Rect frame = CameraManager.get().getFramingRect();
		if (frame == null) {
			return;
		}
		
		if (!initialized) {
			initialized = true;
			scanLineY = frame.top;
			frameBottom = frame.bottom;
		}
		int width = canvas.getWidth();
		int height = canvas.getHeight();

		// Four rectangles cover everything outside the frame; the +1 on right and bottom keeps
		// frame edge pixels unmasked.
		paint.setColor(resultBitmap != null ? resultColor : maskColor);
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
		canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1,
				paint);
		canvas.drawRect(0, frame.bottom + 1, width, height, paint);

		if (resultBitmap != null) {
			// Draw the opaque result bitmap over the scanning rectangle
			paint.setAlpha(CURRENT_POINT_OPACITY);
			canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
		} else {
			// draw corner bar
			paint.setColor(Color.GREEN);
			// Each corner is two 5 px bars cornerLength (15 dp) long, e.g. 30 px at density 2.
			canvas.drawRect(frame.left, frame.top, frame.left + cornerLength,
					frame.top + 5, paint);
			canvas.drawRect(frame.left, frame.top, frame.left + 5,
					frame.top + cornerLength, paint);
			canvas.drawRect(frame.right - cornerLength, frame.top, frame.right,
					frame.top + 5, paint);
			canvas.drawRect(frame.right - 5, frame.top, frame.right, frame.top
					+ cornerLength, paint);
			canvas.drawRect(frame.left, frame.bottom - 5, frame.left
					+ cornerLength, frame.bottom, paint);
			canvas.drawRect(frame.left, frame.bottom - cornerLength,
					frame.left + 5, frame.bottom, paint);
			canvas.drawRect(frame.right - cornerLength, frame.bottom - 5,
					frame.right, frame.bottom, paint);
			canvas.drawRect(frame.right - 5, frame.bottom - cornerLength,
					frame.right, frame.bottom, paint);

			// draw scan line
			scanLineY += 5;
			// Advances 5 px per draw and wraps at the bottom; with a 10 ms delay that is at most
			// 500 px per second.
			if (scanLineY >= frame.bottom) {
				scanLineY = frame.top;
			}
			// The line bitmap is stretched into a frame-wide band 18 px tall.
			Rect scanRect = new Rect();
			scanRect.left = frame.left;
			scanRect.right = frame.right;
			scanRect.top = scanLineY;
			scanRect.bottom = scanLineY + 18;
			
			Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.qrcode_scan_line)).getBitmap();
			canvas.drawBitmap(bitmap, null, scanRect, paint);
			
			// draw text prompt
			TextPaint textPaint = new TextPaint();
			textPaint.setColor(Color.WHITE);
			textPaint.setTextSize(16f*density);
			textPaint.setAlpha(64);
			Typeface font = Typeface.create("System", Typeface.BOLD);
			textPaint.setTypeface(font);
			String text = getResources().getString(R.string.scan_text);
			StaticLayout textLayout = new StaticLayout(text, textPaint,
					AppState.INSTANCE.lastWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);
			// The prompt starts 30 dp below the frame and is laid out across AppState.INSTANCE.lastWidth.
			canvas.save();
			canvas.translate(0, frame.bottom + 30f * density);
			textLayout.draw(canvas);
			canvas.restore();
			
			// Both references are read before the swap, so the older set drawn below comes from
			// the prior draw.
			Collection currentPossible = possibleResultPoints;
			Collection currentLast = lastPossibleResults;
			if (currentPossible.isEmpty()) {
				lastPossibleResults = null;
			} else {
				// An empty set is kept as is, so no allocation happens while no points arrive.
				// Current points use radius 6, previous ones radius 3.
				possibleResultPoints = new HashSet(5);
				lastPossibleResults = currentPossible;
				paint.setAlpha(CURRENT_POINT_OPACITY);
				paint.setColor(pointColor);
				synchronized (currentPossible) {
					Iterator iterator = currentPossible.iterator();
					while (iterator.hasNext()) {
						ResultPoint point = (ResultPoint) iterator.next();
						canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 6.0f, paint);
					}
				}
			}
			
			if (currentLast != null) {
				paint.setAlpha(CURRENT_POINT_OPACITY / 2);
				paint.setColor(pointColor);
				synchronized (currentLast) {
					Iterator iterator = currentLast.iterator();
					while (iterator.hasNext()) {
						ResultPoint resultpoint = (ResultPoint) iterator.next();
						canvas.drawCircle(frame.left + resultpoint.getX(), frame.top + resultpoint.getY(), 3.0f, paint);
					}
				}

			}

			// Request another update at the animation interval, repainting only the frame area.
			postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top,
					frame.right, frame.bottom);
		}
	}

	/**
	 * Milliseconds between animation redraws.
	 */
	private static final long ANIMATION_DELAY = 10L;
	private static final int CURRENT_POINT_OPACITY = 0xFF;
}
