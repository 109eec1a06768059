/*
 * Robolectric tests of PhotoSortrView touch handling through MultiTouchController. They cover hit
 * testing and bringing a touched picture to the front, drag and two-finger scale and turn, and the
 * picture limit. Each test builds a fresh view with a 400 x 400 display, so every loaded 100 x 100
 * picture starts centred at (200, 200). Touch events come from AdvanceEditorTest.touch.
 */
package com.renrolin.select;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import welbevex.birthdayphotoeditor.photo.frame.AdvanceEditorTest;

@RunWith(RobolectricTestRunner.class)
public class MultiTouchControllerTest {
    private Activity host;
    private PhotoSortrView view;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Three unattached RelativeLayouts serve as the border containers, with a limit of 2.
        view = new PhotoSortrView(host, null, new RelativeLayout(host), new RelativeLayout(host), new RelativeLayout(host), 2);
        view.displayWidth = 400;
        view.displayHeight = 400;
    }

    /** A 100 x 100 picture, loaded at the centre (200, 200). */
    private ImageEntity load() {
        view.loadImages1(host, new BitmapDrawable(host.getResources(), Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        // The newest picture is always last in images.
        return (ImageEntity) view.images.get(view.images.size() - 1);
    }

    private static MotionEvent event(int action, float... xy) {
        return AdvanceEditorTest.touch(action, xy);
    }

    private static MultiTouchController.PointInfo point(float x, float y) {
        MultiTouchController.PointInfo point = new MultiTouchController.PointInfo();
        // A one-finger DOWN event gives a PointInfo at (x, y).
        point.set(event(MotionEvent.ACTION_DOWN, x, y));
        return point;
    }

    @Test
    public void hitTestPicksTopmostImageAndTouchBringsItToFront() {
        ImageEntity bottom = load();
        // bottom now spans x 100..200 and top 150..250. At 175 both contain the point and the
        // later one wins; at 120 only bottom does; (350, 350) hits neither.
        bottom.centerX = 150;
        ImageEntity top = load();
        assertSame(top, view.getDraggableObjectAtPoint(point(175, 200)));
        assertSame(bottom, view.getDraggableObjectAtPoint(point(120, 200)));
        assertNull(view.getDraggableObjectAtPoint(point(350, 350)));

        // Touching bottom moves it to the end of images, so it now wins at 175.
        view.onTouchEvent(event(MotionEvent.ACTION_DOWN, 120, 200));
        assertSame(bottom, view.images.get(1));
        assertSame(bottom, view.getDraggableObjectAtPoint(point(175, 200)));

        // Turned by 45 degrees, its corner region is left out and its side reaches further.
        bottom.centerX = 200;
        // The angle is in radians. Turned back by 45 degrees, (245, 245) is (45, 45) from the
        // centre and becomes about (63.6, 0), outside the half-width of 50; (260, 200) becomes
        // about (42.4, -42.4), inside.
        bottom.angle = (float) (Math.PI / 4);
        assertFalse(bottom.containsPoint(245, 245));
        assertTrue(bottom.containsPoint(260, 200));
    }

    @Test
    public void dragThenScaleAndAngleFollowTwoFingers() {
        ImageEntity image = load();
        // Down at the centre and a move of (30, 10) carry the centre along by the same amount.
        view.onTouchEvent(event(MotionEvent.ACTION_DOWN, 200, 200));
        view.onTouchEvent(event(MotionEvent.ACTION_MOVE, 230, 210));
        view.onTouchEvent(event(MotionEvent.ACTION_UP, 230, 210));
        assertEquals(230, image.getCenterX(), 0.01);
        assertEquals(210, image.getCenterY(), 0.01);

        // Fingers 100 px apart on a horizontal line, midpoint 5 px right of the centre, then 200 px
        // apart on a vertical one: twice the size, a quarter turn, and the centre 10 px above
        // the new midpoint (the picture turned and grown around the fingers).
        view.onTouchEvent(event(MotionEvent.ACTION_DOWN, 185, 210));
        // The pointer index 1 goes in the bits above ACTION_POINTER_INDEX_SHIFT.
        view.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 185, 210, 285, 210));
        view.onTouchEvent(event(MotionEvent.ACTION_MOVE, 230, 160, 230, 360));
        assertEquals(2, image.getScaleX(), 0.001);
        assertEquals(2, image.getScaleY(), 0.001);
        assertEquals(Math.PI / 2, image.getAngle(), 0.001);
        // The centre starts (-5, 0) from the midpoint (235, 210). A quarter turn makes that offset
        // (0, -5), doubling makes it (0, -10), and from the new midpoint (230, 260) this gives
        // (230, 250).
        assertEquals(230, image.getCenterX(), 0.01);
        assertEquals(250, image.getCenterY(), 0.01);
    }

    @Test
    public void atMostMaxImagesPlusOneTheLastReplaced() {
        // Four loads with a limit of 2: the fourth takes the third's place, and the first two keep
        // their positions.
        ImageEntity first = load();
        ImageEntity second = load();
        load();
        ImageEntity fourth = load();
        assertEquals(3, view.images.size());
        assertSame(first, view.images.get(0));
        assertSame(second, view.images.get(1));
        assertSame(fourth, view.images.get(2));
    }
}
