/*
 * Robolectric tests of PhotoSortrView's touch handling, built from loaded images, hand-made motion
 * events and the entity fields. load adds a square bitmap and reads the private image list by
 * reflection. touch builds an event with one or two pointers, and assertAt checks centre, scales
 * and angle to within 1e-3.
 */
package touch.code;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.RelativeLayout;
import java.lang.reflect.Field;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class PhotoSortrViewTest {
	final Context context = RuntimeEnvironment.getApplication();
	final PhotoSortrView view = new PhotoSortrView(context, null, new RelativeLayout(context));

	/** The stack, with a size x size image loaded at the centre, (160, 235). */
	List<MultiTouchEntity> load(int size) throws Exception {
		view.loadText(context, new BitmapDrawable(context.getResources(),
				Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)));
		Field f = PhotoSortrView.class.getDeclaredField("mImages");
		f.setAccessible(true);
		return (List<MultiTouchEntity>) f.get(view);
	}

	/** Of two pointers, the second goes down or up. */
	void touch(int action, float... xy) {
		int n = xy.length / 2;
		PointerCoords[] coords = new PointerCoords[n];
		for (int i = 0; i < n; i++) {
			coords[i] = new PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// The pointer index goes in the action bits, so with two pointers the event concerns the
		// second.
		action |= (n - 1) << ACTION_POINTER_INDEX_SHIFT;
		view.onTouchEvent(obtain(0, 0, action, n, new int[] {0, 1}, coords, 0, 1, 1, 0, 0, 0, 0));
	}

	static void assertAt(MultiTouchEntity e, float... expected) {
		assertArrayEquals(expected, new float[] {e.getCenterX(), e.getCenterY(), e.getScaleX(),
				e.getScaleY(), e.getAngle()}, 1e-3f);
	}

	@Test
	public void dragRaisesAndMovesTheImageUnderTheFingerAndRemoveDropsIt() throws Exception {
		view.loadImages1(context, android.R.drawable.ic_menu_camera);
		MultiTouchEntity big = load(100).get(1);
		List<MultiTouchEntity> images = load(10);
		for (MultiTouchEntity e : images) assertAt(e, 160, 235, 1, 1, 0);
		// x = 200 lies outside the 10 px image, 155 to 165, and inside the 100 px one, 110 to 210.
		touch(ACTION_DOWN, 200, 235);
		touch(ACTION_MOVE, 210, 245);
		// This would put the centre at 160 - 300 = -140, off the display, so setPos refuses it and
		// the previous move stands.
		touch(ACTION_MOVE, -100, 245);
		touch(ACTION_UP, -100, 245);
		// The grabbed image ends up last in the list.
		assertSame(big, images.get(2));
		assertAt(big, 170, 245, 1, 1, 0);
		assertEquals(View.VISIBLE, PhotoSortrView.bdv.getVisibility());
		// This touch does not grab big, so the move that follows leaves big where it was.
		touch(ACTION_DOWN, 5, 5);
		touch(ACTION_MOVE, 50, 50);
		assertAt(big, 170, 245, 1, 1, 0);
		view.removeImages1();
		assertFalse(images.contains(big));
		assertEquals(View.INVISIBLE, PhotoSortrView.bdv.getVisibility());
		// Two images remain after big goes, so these calls empty the list, and the extra call on
		// an empty list leaves it empty.
		for (int i = 0; i < 3; i++) view.removeImages1();
		assertTrue(images.isEmpty());
	}

	@Test
	public void pinchScalesAndRotatesByMode() throws Exception {
		MultiTouchEntity e = load(40).get(0);
		float[][] to = {{180, 215, 140, 255}, {140, 230, 180, 240}, {175, 220, 145, 250}};
		float[][] scales = {{2, 2}, {4, 1}, {3.75f, 3.75f}};
		// Each trackball click moves to the next mode, and the midpoint stays (160, 235), so only
		// scale and angle change. In mode 0 the pointers go from 28.28 to 56.57 apart, doubling
		// the scale, and turn by π/2. In mode 1 the spans go from 20 to 40 and from 20 to 10,
		// turning (2, 2) into (4, 1).
		for (int mode = 0; mode < 3; mode++) {
			touch(ACTION_DOWN, 150, 225);
			touch(ACTION_POINTER_DOWN, 150, 225, 170, 245);
			touch(ACTION_MOVE, to[mode]);
			assertAt(e, 160, 235, scales[mode][0], scales[mode][1], (float) Math.PI / 2);
			view.trackballClicked();
		}
	}
}
