/*
 * Turns pointer events into position, scale and angle updates for one selected object through the
 * MultiTouchObjectCanvas callbacks. On the first touch it picks the object and records the start
 * of a step with anchor. Each finger added or lifted re-anchors, so later moves are measured from
 * the new set of fingers. move computes ratios and a turn against that start and hands newPos to
 * the canvas; it ignores whether the canvas refused. currPt, startPos and newPos are reused
 * objects that every event overwrites.
 */
package com.renrolin.select;

import android.view.MotionEvent;

/**
 * Turns touch events into moves of one object of a canvas: one finger drags it, two fingers also
 * scale it by the change of their distance (or of their x and y spans) and turn it by the change
 * of the angle of the line between them. The point of the object under the fingers' midpoint
 * stays under it.
 */
public class MultiTouchController<T> {

	public interface MultiTouchObjectCanvas<T> {
		/** The object under the touch point, or null. */
		T getDraggableObjectAtPoint(PointInfo touchPoint);

		/**
		 * Must fill objPosAndScaleOut, including its update flags, because move only changes the
		 * values those flags allow.
		 */
		void getPositionAndScale(T obj, PositionAndScale objPosAndScaleOut);

		/** Returns false when the object refuses the new position and scale. */
		boolean setPositionAndScale(T obj, PositionAndScale newObjPosAndScale, PointInfo touchPoint);

		/** Called with the picked object on the first touch, and with null when the touch ends. */
		void selectObject(T obj, PointInfo touchPoint);
	}

	public MultiTouchObjectCanvas<T> objectCanvas;
	public T selectedObject;
	public PointInfo currPt = new PointInfo();
	public PositionAndScale startPos = new PositionAndScale();
	public PositionAndScale newPos = new PositionAndScale();
	/** Touch geometry when the current step began (first touch, or a finger added or lifted). */
	public int startNumPoints;
	public float startMidX, startMidY, startDist, startSpanX, startSpanY, startTouchAngle;

	public MultiTouchController(MultiTouchObjectCanvas<T> objectCanvas) {
		this.objectCanvas = objectCanvas;
	}

	public boolean onTouchEvent(MotionEvent event) {
		currPt.set(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// This may be null; anchor then does nothing, and moves are ignored until the next
				// first touch.
				selectedObject = objectCanvas.getDraggableObjectAtPoint(currPt);
				objectCanvas.selectObject(selectedObject, currPt);
				anchor();
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_POINTER_UP:
				// Re-anchoring when the finger count changes keeps the object where it is; without
				// it the midpoint would jump and drag the object along.
				anchor();
				break;
			case MotionEvent.ACTION_MOVE:
				if (selectedObject != null) {
					move();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				selectedObject = null;
				objectCanvas.selectObject(null, currPt);
				break;
		}
		// Always returns true, claiming the event even when no object was hit.
		return true;
	}

	/** Starts a step: the object's state and the fingers' geometry that later moves are measured against. */
	public final void anchor() {
		if (selectedObject == null) {
			return;
		}
		objectCanvas.getPositionAndScale(selectedObject, startPos);
		startNumPoints = currPt.numPoints;
		startMidX = currPt.getX();
		startMidY = currPt.getY();
		// With one finger only the midpoint is recorded; the span, distance and angle fields keep
		// whatever an earlier two-finger step left.
		if (startNumPoints >= 2) {
			startSpanX = Math.abs(currPt.xs[1] - currPt.xs[0]);
			startSpanY = Math.abs(currPt.ys[1] - currPt.ys[0]);
			startDist = (float) Math.hypot(startSpanX, startSpanY);
			startTouchAngle = (float) Math.atan2(currPt.ys[1] - currPt.ys[0], currPt.xs[1] - currPt.xs[0]);
		}
	}

	public final void move() {
		float midX = currPt.getX(), midY = currPt.getY();
		float ratio = 1, ratioX = 1, ratioY = 1, turn = 0;
		// Scale and turn come only from the first two fingers, and only when there were at least
		// two both at the start and now; a third finger only shifts the midpoint.
		if (startNumPoints >= 2 && currPt.numPoints >= 2) {
			float spanX = Math.abs(currPt.xs[1] - currPt.xs[0]);
			float spanY = Math.abs(currPt.ys[1] - currPt.ys[0]);
			if (startPos.updateScale) {
				// The divisor is at least 1 pixel, so two fingers that start at one spot don't
				// divide by zero. Example: fingers 100 apart moved to 150 apart give a ratio of
				// 1.5.
				ratio = (float) Math.hypot(spanX, spanY) / Math.max(startDist, 1);
			}
			if (startPos.updateScaleXY) {
				ratioX = spanX / Math.max(startSpanX, 1);
				ratioY = spanY / Math.max(startSpanY, 1);
			}
			if (startPos.updateAngle) {
				turn = (float) Math.atan2(currPt.ys[1] - currPt.ys[0], currPt.xs[1] - currPt.xs[0]) - startTouchAngle;
			}
		}
		// The object's centre relative to the fingers, scaled and turned with them.
		float ox = (startPos.xOff - startMidX) * ratio * ratioX;
		float oy = (startPos.yOff - startMidY) * ratio * ratioY;
		float cos = (float) Math.cos(turn), sin = (float) Math.sin(turn);
		// Example: the object's centre is 100 px right of the start midpoint, and the fingers
		// spread to ratio 2 and turn a quarter turn. The offset becomes (200, 0), then (0, 200),
		// so the centre ends 200 px below the new midpoint.
		newPos.set(midX + ox * cos - oy * sin, midY + ox * sin + oy * cos,
				startPos.updateScale, startPos.scale * ratio,
				startPos.updateScaleXY, startPos.scaleX * ratioX, startPos.scaleY * ratioY,
				startPos.updateAngle, startPos.angle + turn);
		objectCanvas.setPositionAndScale(selectedObject, newPos, currPt);
	}

	/** The fingers of one touch event (a lifted finger left out), their pressures and whether any is still down. */
	public static class PointInfo {
		public static final int MAX_TOUCH_POINTS = 20;
		public int numPoints;
		public float[] xs = new float[MAX_TOUCH_POINTS];
		public float[] ys = new float[MAX_TOUCH_POINTS];
		public float[] pressures = new float[MAX_TOUCH_POINTS];
		public boolean isDown;

		public void set(MotionEvent event) {
			int action = event.getActionMasked();
			// On ACTION_POINTER_UP the lifting finger is still in the event, so it is skipped
			// here, and numPoints counts only the fingers that stay down, which is what anchor
			// re-measures against.
			int lifted = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
			numPoints = 0;
			// At most 20 fingers are kept; any more are dropped.
			for (int i = 0; i < event.getPointerCount() && numPoints < MAX_TOUCH_POINTS; i++) {
				if (i != lifted) {
					xs[numPoints] = event.getX(i);
					ys[numPoints] = event.getY(i);
					pressures[numPoints] = event.getPressure(i);
					numPoints++;
				}
			}
			isDown = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
		}

		public void set(PointInfo other) {
			numPoints = other.numPoints;
			isDown = other.isDown;
			// All 20 slots are copied, not only numPoints of them, so values beyond numPoints come
			// across too.
			System.arraycopy(other.xs, 0, xs, 0, MAX_TOUCH_POINTS);
			System.arraycopy(other.ys, 0, ys, 0, MAX_TOUCH_POINTS);
			System.arraycopy(other.pressures, 0, pressures, 0, MAX_TOUCH_POINTS);
		}

		/** The midpoint of the fingers (the finger itself when there is one). */
		public float getX() {
			float sum = 0;
			for (int i = 0; i < numPoints; i++) sum += xs[i];
			// With no fingers it returns 0 instead of dividing by zero.
			return numPoints == 0 ? 0 : sum / numPoints;
		}

		public float getY() {
			float sum = 0;
			for (int i = 0; i < numPoints; i++) sum += ys[i];
			return numPoints == 0 ? 0 : sum / numPoints;
		}

		public float[] getXs() {
			return xs;
		}

		public float[] getYs() {
			return ys;
		}

		public float[] getPressures() {
			return pressures;
		}

		public int getNumTouchPoints() {
			return numPoints;
		}

		public boolean isDown() {
			return isDown;
		}
	}

	/**
	 * An object's centre, scale (uniform, or separate x and y) and angle in radians. The update
	 * flags say which of them a gesture may change.
	 */
	public static class PositionAndScale {
		/**
		 * The scales default to 1, so an instance that was never filled means unscaled.
		 */
		public float xOff, yOff, scale = 1, scaleX = 1, scaleY = 1, angle;
		public boolean updateScale, updateScaleXY, updateAngle;

		public void set(float xOff, float yOff, boolean updateScale, float scale, boolean updateScaleXY,
						float scaleX, float scaleY, boolean updateAngle, float angle) {
			this.xOff = xOff;
			this.yOff = yOff;
			this.updateScale = updateScale;
			this.scale = scale;
			this.updateScaleXY = updateScaleXY;
			this.scaleX = scaleX;
			this.scaleY = scaleY;
			this.updateAngle = updateAngle;
			this.angle = angle;
		}
	}
}
