/*
 * Turns touch events into moves of one object supplied by the host canvas. A first finger down
 * asks the canvas for the object under it and records an anchor: the pointer positions and the
 * object's position, scale and angle at that moment. Each move computes new values from the anchor
 * and from how the pointers have shifted, spread and turned since, then hands them to the canvas.
 * Adding or lifting a second finger re-anchors, so the gesture continues from where it is instead
 * of jumping.
 */
package touch.code;

import static android.view.MotionEvent.*;

import android.view.MotionEvent;

/** One finger drags the object under it; two also scale and rotate it, as it allows. */
public class MultiTouchController<T> {

	public interface MultiTouchObjectCanvas<T> {
		T getDraggableObjectAtPoint(PointInfo touchPoint);
		void selectObject(T obj, PointInfo touchPoint);
		void getPositionAndScale(T obj, PositionAndScale objPosAndScaleOut);
		boolean setPositionAndScale(T obj, PositionAndScale newObjPosAndScale, PointInfo touchPoint);
		boolean pointInObjectGrabArea(PointInfo touchPoint, T obj);
	}

	/** The first two pointers down; with one, both are the same. */
	public static class PointInfo {
		private int count;
		private final float[] xs = new float[2], ys = new float[2];

		void set(MotionEvent event) {
			// On a pointer-up the lifted pointer is still in the event, so it is skipped and the
			// remaining ones are kept.
			int lifted = event.getActionMasked() == ACTION_POINTER_UP ? event.getActionIndex() : -1;
			count = 0;
			for (int i = 0; i < event.getPointerCount() && count < 2; i++)
				if (i != lifted) {
					xs[count] = event.getX(i);
					ys[count++] = event.getY(i);
				}
			// With one pointer both slots match, so the midpoint is the finger, the spans and
			// distance are 0, and the angle is 0.
			if (count == 1) {
				xs[1] = xs[0];
				ys[1] = ys[0];
			}
		}

		public void set(PointInfo other) {
			count = other.count;
			System.arraycopy(other.xs, 0, xs, 0, 2);
			System.arraycopy(other.ys, 0, ys, 0, 2);
		}

		public float getX() { return (xs[0] + xs[1]) / 2; }
		public float getY() { return (ys[0] + ys[1]) / 2; }
		float spanX() { return Math.abs(xs[1] - xs[0]); }
		float spanY() { return Math.abs(ys[1] - ys[0]); }
		float distance() { return (float) Math.hypot(xs[1] - xs[0], ys[1] - ys[0]); }
		/**
		 * Radians of the line from the first pointer to the second; (150, 225) to (170, 245) gives
		 * π/4.
		 */
		float angle() { return (float) Math.atan2(ys[1] - ys[0], xs[1] - xs[0]); }
	}

	public static class PositionAndScale {
		float xOff, yOff, scale, scaleX, scaleY, angle;
		boolean updateScale, updateScaleXY, updateAngle;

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

	private final MultiTouchObjectCanvas<T> objectCanvas;
	private final PointInfo point = new PointInfo(), anchor = new PointInfo();
	private final PositionAndScale anchorPos = new PositionAndScale(), newPos = new PositionAndScale();
	private T selected;

	public MultiTouchController(MultiTouchObjectCanvas<T> objectCanvas) {
		this.objectCanvas = objectCanvas;
	}

	public boolean onTouchEvent(MotionEvent event) {
		point.set(event);
		switch (event.getActionMasked()) {
		case ACTION_DOWN:
			selected = objectCanvas.getDraggableObjectAtPoint(point);
			objectCanvas.selectObject(selected, point);
			// The object's values are read now, so later moves are measured from this moment.
			anchor();
			break;
		case ACTION_POINTER_DOWN:
		case ACTION_POINTER_UP:
			anchor();
			break;
		case ACTION_MOVE:
			if (selected != null)
				move();
			break;
		case ACTION_UP:
		case ACTION_CANCEL:
			objectCanvas.selectObject(null, point);
			selected = null;
			break;
		}
		// Every event is reported as handled, whether or not an object is selected.
		return true;
	}

	private void anchor() {
		anchor.set(point);
		if (selected != null)
			objectCanvas.getPositionAndScale(selected, anchorPos);
	}

	private void move() {
		PositionAndScale a = anchorPos;
		float scale = a.scale, scaleX = a.scaleX, scaleY = a.scaleY, angle = a.angle;
		// Scale and angle change only while two pointers are down both now and at the anchor;
		// otherwise only the midpoint's shift applies.
		if (point.count == 2 && anchor.count == 2) {
			if (a.updateScale)
				scale *= ratio(point.distance(), anchor.distance());
			if (a.updateScaleXY) {
				scaleX *= ratio(point.spanX(), anchor.spanX());
				scaleY *= ratio(point.spanY(), anchor.spanY());
			}
			if (a.updateAngle)
				angle += point.angle() - anchor.angle();
		}
		// The position is the anchored offset plus how far the midpoint has moved since the
		// anchor.
		newPos.set(a.xOff + point.getX() - anchor.getX(), a.yOff + point.getY() - anchor.getY(), a.updateScale,
				scale, a.updateScaleXY, scaleX, scaleY, a.updateAngle, angle);
		objectCanvas.setPositionAndScale(selected, newPos, point);
	}

	private static float ratio(float now, float then) {
		// A zero anchor span, such as two fingers in the same column, leaves that scale unchanged
		// instead of dividing by zero.
		return then > 0 ? now / then : 1;
	}
}
