/*
 * Holds one drawable with its size, centre, per-axis scale and angle in radians. load sets these
 * up and setPos changes them from the touch controller. draw renders the picture centred and
 * turned, then writes its shown outline into UtillValue's statics, so when pictures are drawn in
 * order the last one's outline stays there. containsPoint undoes the turn to hit-test a point.
 * load must run before draw or containsPoint, because width and height are set only there.
 */
package com.renrolin.select;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

/**
 * A drawable (a photo, a text bitmap or a resource) that can be moved, scaled and turned.
 */
public class ImageEntity extends MultiTouchEntity {
	/** Smallest shown side in dp: a pinch that would shrink the picture below it is refused. */
	public static final float MIN_SIDE_DP = 24;

	/**
	 * The object is built from either a drawable or a resourceId; load resolves resourceId to a
	 * drawable when drawable is null.
	 */
	public Drawable drawable;
	public int resourceId;
	public Resources res;

	public ImageEntity(Drawable drawable, Resources res) {
		this.drawable = drawable;
		this.res = res;
	}

	public ImageEntity(int resourceId, Resources res) {
		this.resourceId = resourceId;
		this.res = res;
	}

	/**
	 * Starts unturned, scaled down (never up) so that its longer side is at most half the
	 * screen's shorter side.
	 */
	@Override
	public void load(Context context, float centerX, float centerY) {
		if (drawable == null) {
			drawable = res.getDrawable(resourceId);
		}
		width = drawable.getIntrinsicWidth();
		height = drawable.getIntrinsicHeight();
		DisplayMetrics metrics = res.getDisplayMetrics();
		// Example: a 1080 x 1920 screen gives maxSide 540. A 2000 x 1000 picture then gets scale
		// 540/2000 = 0.27, and a 300 x 200 picture stays at 1.
		float maxSide = Math.min(metrics.widthPixels, metrics.heightPixels) / 2f;
		scaleX = scaleY = Math.min(1f, maxSide / Math.max(width, height));
		angle = 0;
		this.centerX = centerX;
		this.centerY = centerY;
	}

	/**
	 * Takes the new centre and angle, and the new scale: the x and y scales as given, or a uniform
	 * scale applied keeping the x:y ratio. Refused (false) when a side would get too small.
	 */
	public boolean setPos(MultiTouchController.PositionAndScale pos) {
		float newScaleX = scaleX, newScaleY = scaleY;
		if (pos.updateScaleXY) {
			newScaleX = pos.scaleX;
			newScaleY = pos.scaleY;
		} else if (pos.updateScale) {
			// This keeps the aspect ratio: scaleX 2 and scaleY 1 with pos.scale 3 give a mean of
			// 1.5, so the new scales are 4 and 2.
			float mean = (scaleX + scaleY) / 2;
			newScaleX = scaleX * pos.scale / mean;
			newScaleY = scaleY * pos.scale / mean;
		}
		float minSide = MIN_SIDE_DP * res.getDisplayMetrics().density;
		// On refusal nothing changes, not even the centre or angle, so a pinch that goes too small
		// also stops the drag for that event.
		if (width * newScaleX < minSide || height * newScaleY < minSide) {
			return false;
		}
		scaleX = newScaleX;
		scaleY = newScaleY;
		centerX = pos.xOff;
		centerY = pos.yOff;
		if (pos.updateAngle) {
			angle = pos.angle;
		}
		return true;
	}

	/** Whether (x, y) falls inside the turned, scaled picture. */
	public boolean containsPoint(float x, float y) {
		float dx = x - centerX, dy = y - centerY;
		// Turning the offset by minus angle brings the point into the picture's own unturned
		// frame, where the bounds are a plain rectangle.
		double cos = Math.cos(-angle), sin = Math.sin(-angle);
		double localX = dx * cos - dy * sin, localY = dx * sin + dy * cos;
		return Math.abs(localX) <= width * scaleX / 2 && Math.abs(localY) <= height * scaleY / 2;
	}

	/**
	 * Draws the picture, and leaves its outline in UtillValue: drawn last, the topmost (selected)
	 * picture's outline is the one left there for the border view.
	 */
	@Override
	public void draw(Canvas canvas) {
		float halfWidth = width * scaleX / 2, halfHeight = height * scaleY / 2;
		float degrees = (float) Math.toDegrees(angle);
		canvas.save();
		canvas.translate(centerX, centerY);
		canvas.rotate(degrees);
		// The bounds sit around the origin because the canvas has already been moved to the centre
		// and turned.
		drawable.setBounds(Math.round(-halfWidth), Math.round(-halfHeight), Math.round(halfWidth), Math.round(halfHeight));
		drawable.draw(canvas);
		canvas.restore();

		UtillValue.x1 = centerX;
		UtillValue.y1 = centerY;
		UtillValue.width1 = halfWidth * 2;
		UtillValue.height1 = halfHeight * 2;
		UtillValue.angle1 = degrees;
	}
}
