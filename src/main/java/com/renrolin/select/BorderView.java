/*
 * Draws an outline rectangle, turned about its own centre, on a transparent overlay. value stores
 * the centre, size and angle in degrees, shows the view and invalidates it. onDraw rotates the
 * canvas about that centre and strokes the rectangle. removeBorder only hides the view and keeps
 * the last geometry.
 */
package com.renrolin.select;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Outlines one picture of the PhotoSortrView: a turned rectangle around its centre, drawn in the
 * container laid over the PhotoSortrView (same size and place, so the same coordinates).
 */
public class BorderView extends View {
	/**
	 * Centre and size are in the overlay's pixels, and angle is in degrees because canvas.rotate
	 * takes degrees.
	 */
	public float x, y, width, height, angle;
	public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BorderView(Context context) {
		this(context, 0xFFF0647D);
	}

	public BorderView(Context context, int color) {
		super(context);
		paint.setStyle(Paint.Style.STROKE);
		// The stroke is 2 dp wide, so on a density-3 screen the line is 6 pixels.
		paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		paint.setColor(color);
	}

	/**
	 * Shows the outline at centre (x, y), size width x height, turned by angle degrees. It is
	 * called from the PhotoSortrView's onDraw, so it redraws only when something changed.
	 */
	public void value(float x, float y, float width, float height, float angle) {
		// A hidden view never takes this early return, so a border that was removed shows again
		// even when it gets the same values.
		if (getVisibility() == VISIBLE && x == this.x && y == this.y && width == this.width
				&& height == this.height && angle == this.angle) {
			return;
		}
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.angle = angle;
		setVisibility(VISIBLE);
		invalidate();
	}

	public void removeBorder() {
		setVisibility(INVISIBLE);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Before the first value call, width and height are 0, so nothing is drawn.
		if (width <= 0 || height <= 0) {
			return;
		}
		canvas.save();
		canvas.rotate(angle, x, y);
		canvas.drawRect(x - width / 2, y - height / 2, x + width / 2, y + height / 2, paint);
		canvas.restore();
	}
}
