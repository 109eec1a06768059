/*
 * Shared static outline that ImageEntity.draw overwrites on every draw, so the last picture drawn
 * wins.
 */
package com.renrolin.select;

/**
 * The outline of the selected (topmost) picture of the PhotoSortrView, which its border view
 * draws: centre x and y, shown width and height in pixels, and angle in degrees.
 */
public class UtillValue {
	public static float x1, y1, width1, height1, angle1;
}
