/*
 * Base state of a picture: its unscaled size in pixels, centre, per-axis scale and angle in
 * radians, with read accessors. Subclasses set the size in load and render in draw, and the scales
 * start at 1.
 */
package com.renrolin.select;

import android.content.Context;
import android.graphics.Canvas;

/**
 * A picture on the PhotoSortrView: its unscaled size, centre, x and y scale and angle in radians.
 */
public abstract class MultiTouchEntity {
	public int width, height;
	public float centerX, centerY, scaleX = 1, scaleY = 1, angle;

	public float getCenterX() {
		return centerX;
	}

	public float getCenterY() {
		return centerY;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public float getAngle() {
		return angle;
	}

	public abstract void draw(Canvas canvas);

	/** Prepares the picture and puts its centre at (centerX, centerY). */
	public abstract void load(Context context, float centerX, float centerY);
}
