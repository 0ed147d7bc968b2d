package touch.code;

import android.content.Context;
import android.graphics.Canvas;

/** A centre, a scale in x and y, an angle in radians and a size. */
public abstract class MultiTouchEntity {
	protected float centerX, centerY, scaleX, scaleY, angle;
	protected int width, height;

	public float getCenterX() { return centerX; }
	public float getCenterY() { return centerY; }
	public float getScaleX() { return scaleX; }
	public float getScaleY() { return scaleY; }
	public float getAngle() { return angle; }

	public abstract void load(Context context, float centerX, float centerY);

	public abstract void draw(Canvas canvas);
}
