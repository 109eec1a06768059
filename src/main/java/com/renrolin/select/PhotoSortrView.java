/*
 * A custom Android view that holds a stack of image entities, which can be dragged, scaled and
 * rotated, and hands touch handling to a MultiTouchController. That controller calls back into
 * this view to find, select and move entities. The list order is the draw order: onDraw paints
 * from first to last, so the last entity is on top, and hit testing walks from the end so the
 * topmost match wins. Selecting an entity moves it to the end of the list. Border views placed in
 * the given containers are passed the values in UtillValue's fields on each touch and each draw.
 */
package com.renrolin.select;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class PhotoSortrView extends View implements MultiTouchController.MultiTouchObjectCanvas<MultiTouchEntity> {

	public ArrayList<MultiTouchEntity> images = new ArrayList<MultiTouchEntity>();
	public MultiTouchController<MultiTouchEntity> multiTouchController = new MultiTouchController<MultiTouchEntity>(this);

	public MultiTouchController.PointInfo currTouchPoint = new MultiTouchController.PointInfo();

	/** Pass touch events to the MT controller */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// The border view gets the shared UtillValue geometry before the controller sees the
		// event, but only once at least one image is loaded.
		if(images.size()>0) {
			borderView.value(UtillValue.x1,UtillValue.y1,UtillValue.width1,UtillValue.height1,UtillValue.angle1);
		}

		return multiTouchController.onTouchEvent(event);
	}

	/*
	 * Get the image that is under the single-touch point, or return null if none
	 */
	@Override
	public MultiTouchEntity getDraggableObjectAtPoint(MultiTouchController.PointInfo touchPoint) {
		// Clears the shared static flag on every hit test, whether or not an entity is found.
		val_ckh=false;
		float x = touchPoint.getX(), y = touchPoint.getY();
		// Scans from the end of the list, which is the topmost drawn entity, so overlapping
		// entities resolve to the one on top; each entry is cast to ImageEntity.
		for (int i = images.size() - 1; i >= 0; i--) {
			ImageEntity im = (ImageEntity)images.get(i);
			if (im.containsPoint(x, y)) {
				return im;
			}	}
		return null;
	}

	@Override
	public void getPositionAndScale(MultiTouchEntity img, MultiTouchController.PositionAndScale objPosAndScaleOut) {
		// Bit 2 of mode picks separate x and y scaling over one uniform scale, and bit 1 allows
		// rotation. Mode 1 gives uniform scale plus rotation, mode 2 gives x/y scale only, and
		// mode 0 gives uniform scale only. The uniform scale is the average, so scaleX 2 and
		// scaleY 1 give 1.5.
		objPosAndScaleOut.set(img.getCenterX(), img.getCenterY(), (mode & 2) == 0,
				(img.getScaleX()+ img.getScaleY())/2 , (mode & 2) != 0, img.getScaleX(), img.getScaleY(),
				(mode & 1) != 0, img.getAngle());
	}


	/** Select an object for dragging, and/or reset other objects */
	@Override
	public void selectObject(MultiTouchEntity img, MultiTouchController.PointInfo touchPoint) {
		currTouchPoint.set(touchPoint);
		if (img != null) 
		{       
			// Removing and re-adding moves the entity to the end, so it is drawn last and found
			// first by getDraggableObjectAtPoint. A null entity only updates the touch point.
			images.remove(img);
			images.add(img);  // to bring it to the front
		}
		invalidate();

	}


	@Override
	public boolean setPositionAndScale(MultiTouchEntity img, MultiTouchController.PositionAndScale newImgPosAndScale,
			MultiTouchController.PointInfo touchPoint) {
		currTouchPoint.set(touchPoint);

		ImageEntity im = (ImageEntity)img;
		// When setPos rejects the new values, nothing is redrawn and false goes back to the
		// controller.
		boolean ok = im.setPos(newImgPosAndScale);
				if (ok) invalidate();


		return ok;
	}


	public boolean pointInObjectGrabArea(MultiTouchController.PointInfo touchPoint, MultiTouchEntity img) {
		return false;
	}

	public Paint paint = new Paint();
	public BorderView borderView;
	public BorderView1 borderView1;
	public BorderView2 borderView2;
	public RelativeLayout container;
	public int maxImages;

	/** Draw the canvas (and the image over it) */
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int size = images.size();

		for (int i = 0; i < size; i++) {
			MultiTouchEntity img = images.get(i);

			img.draw(canvas);
		}
		borderView.value(UtillValue.x1,UtillValue.y1,UtillValue.width1,UtillValue.height1,UtillValue.angle1);


		// While a finger is down, up to two circles are drawn with radius 40 times the pressure,
		// so pressure 0.5 gives 20 px, joined by a line for two fingers.
		if (currTouchPoint.isDown()) {
			paint.setColor(Color.parseColor("#f0647d"));
			paint.setStrokeWidth(6);
			paint.setStyle(Paint.Style.STROKE);
			paint.setAntiAlias(true);

			float[] xs = currTouchPoint.getXs();
			float[] ys = currTouchPoint.getYs();
			float[] pressures = currTouchPoint.getPressures();

			int numPoints = Math.min(currTouchPoint.getNumTouchPoints(), 2);
			for (int i = 0; i < numPoints; i++) {
				canvas.drawCircle(xs[i], ys[i], 20 * pressures[i] * 2, paint);  
			}
			if (numPoints == 2) {
				canvas.drawLine(xs[0], ys[0], xs[1], ys[1], paint);
			}  
		}
	}

	/** Transform mode flags; cycled through 0..2 by the trackball */
	public int mode = 1;

	public void trackballClicked() {
		// Cycles 1, 2, 0, 1, and so on through the flag combinations used by getPositionAndScale.
		mode = (mode + 1) % 3;
		invalidate();
	}
	/**
	 * Static, so every instance shares it; it starts true and getDraggableObjectAtPoint sets it
	 * false.
	 */
	public static boolean val_ckh=true;
	/**
	 * Clears each of the three containers, places one border view in each, and starts with every
	 * border hidden.
	 */
	public PhotoSortrView(Context context, AttributeSet as, RelativeLayout container, RelativeLayout container1,RelativeLayout container2,int maxImages) {
		this(context, as, 0);
		this.maxImages=maxImages;
		this.container=container;
		borderView = new BorderView(context);
		borderView1 = new BorderView1(context);
		borderView2 = new BorderView2(context);


		this.container.removeAllViews();
		this.container.addView(borderView);

		container1.removeAllViews();
		container1.addView(borderView1);

		container2.removeAllViews();
		container2.addView(borderView2);

		borderView.removeBorder();
		borderView1.removeBorder();
		borderView2.removeBorder();
	}
	public PhotoSortrView(Context context, AttributeSet as, RelativeLayout container) {
		this(context, as, 0);
		borderView = new BorderView(context);
		this.container=container;

	}
	public PhotoSortrView(Context context, AttributeSet as, int defaultStyle) {
		super(context, as, defaultStyle);
		initDisplaySize(context);
	}

	public final void initDisplaySize(Context ctx) {

		Resources res = ctx.getResources();

		this.setBackgroundColor(Color.TRANSPARENT);

		DisplayMetrics metrics = res.getDisplayMetrics();

		// In landscape the width takes the larger metric: 1080 by 1920 pixels gives width 1920 and
		// height 1080.
		displayWidth = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				? Math.max(metrics.widthPixels, metrics.heightPixels) : Math.min(metrics.widthPixels, metrics.heightPixels);

				displayHeight = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
						? Math.min(metrics.widthPixels, metrics.heightPixels) : Math.max(metrics.widthPixels, metrics.heightPixels);
	}
	public int displayWidth, displayHeight;

	/** Adds an image at the centre of the display, replacing the last one when the limit is exceeded */
	public void loadImages1(Context context,Drawable drawable) {
		Resources res = context.getResources();
		// When the count equals maxImages plus one, the last entity is dropped before adding. With
		// maxImages 3 and four images, the fourth is replaced, so the count stays at four.
		if(images.size()==maxImages+1) {
			removeImages1();
		}
		// Integer division happens before conversion to float, so a width of 1081 gives 540.
		float cx = displayWidth /2, cy = displayHeight /2;
		images.add(new ImageEntity(drawable, res));
		images.get(images.size()-1).load(context, cx, cy);
		invalidate();
	}
	/**
	 * Unlike loadImages1, this adds with no limit check.
	 */
	public void loadImages2(Context context,int drawableId) {
		Resources res = context.getResources();
		float cx = displayWidth /2, cy = displayHeight /2;
		images.add(new ImageEntity(drawableId, res));
		images.get(images.size()-1).load(context, cx, cy);
		invalidate();
	}
	public void loadText(Context context,Drawable textDrawable) {
		Resources res = context.getResources();
		float cx = displayWidth /2, cy = displayHeight /2;
		images.add(new ImageEntity(textDrawable, res));
		images.get(images.size()-1).load(context, cx, cy);
		invalidate();
	}

	/**
	 * Relies on all three border views existing, which only the six-argument constructor sets up.
	 */
	public void removeBorder() {
		borderView.removeBorder();
		borderView1.removeBorder();
		borderView2.removeBorder();

	}
	public void removeImages1() {
		try {
			// removedIndex is the removed image's index, and indices 0 to 2 map to the three border
			// views. On an empty list the removal throws, the catch swallows it, and nothing
			// changes.
			int removedIndex = images.size() - 1;
			images.remove(removedIndex);
			if(removedIndex==0) {
				borderView.removeBorder();
			}
			else if(removedIndex==1) {
				borderView1.removeBorder();
			}

			else if(removedIndex==2) {
				borderView2.removeBorder();
			}
			invalidate();
		}catch (Exception e){
		}
	}
}
