/*
 * A BorderView that differs only in its stroke colour, which it passes through the two-argument
 * constructor.
 */
package com.renrolin.select;

import android.content.Context;

/**
 * The border of the container for the third picture slot of the PhotoSortrView (removeImages1
 * clears it with that slot), in a colour of its own.
 */
public class BorderView2 extends BorderView {

	public BorderView2(Context context) {
		super(context, 0xFF26A69A);
	}
}
