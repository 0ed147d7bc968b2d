/*
 * A movable picture holds a drawable, given directly or fetched from the resource id on the first
 * load, and draws it centred on its position with its scale and rotation. load resets it to
 * natural size, unit scale and no turn at a given centre, and setPos applies a gesture result.
 * Each placement also writes the scaled box and angle into the UtillValue statics, so those
 * describe whichever entity was placed last.
 */
package touch.code;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import touch.code.MultiTouchController.PositionAndScale;

/** A drawable that can be moved, scaled and rotated. */
public class ImageEntity extends MultiTouchEntity {
	private final int resourceId;
	private final Resources res;
	private Drawable drawable;

	public ImageEntity(int resourceId, Resources res) {
		this.resourceId = resourceId;
		this.res = res;
	}

	public ImageEntity(Drawable drawable, Resources res) {
		this(0, res);
		this.drawable = drawable;
	}

	@Override
	public void load(Context context, float centerX, float centerY) {
		if (drawable == null)
			drawable = res.getDrawable(resourceId, context.getTheme());
		width = drawable.getIntrinsicWidth();
		height = drawable.getIntrinsicHeight();
		drawable.setBounds(0, 0, width, height);
		scaleX = scaleY = 1;
		angle = 0;
		place(centerX, centerY);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.save();
		canvas.translate(centerX, centerY);
		canvas.rotate((float) Math.toDegrees(angle));
		canvas.scale(scaleX, scaleY);
		// Read in reverse for the drawable: it is shifted so its middle is at the origin, scaled,
		// rotated by angle converted from radians, then moved to the centre.
		canvas.translate(-width / 2f, -height / 2f);
		drawable.draw(canvas);
		canvas.restore();
	}

	public boolean containsPoint(float x, float y) {
		// Rotates the offset by -angle into the entity's own axes and compares it with half the
		// scaled size; a 10 x 10 entity at (160, 235) with no turn contains (164, 235) but not
		// (166, 235).
		double dx = x - centerX, dy = y - centerY, cos = Math.cos(angle), sin = Math.sin(angle);
		return Math.abs(dx * cos + dy * sin) <= width * scaleX / 2
				&& Math.abs(dy * cos - dx * sin) <= height * scaleY / 2;
	}

	/** Refuses a centre off the display. */
	public boolean setPos(PositionAndScale pos) {
		if (pos.xOff < 0 || pos.yOff < 0 || pos.xOff > res.getDisplayMetrics().widthPixels
				|| pos.yOff > res.getDisplayMetrics().heightPixels)
			return false;
		// Per-axis scales are taken when the gesture carries them, otherwise one uniform scale
		// serves both.
		scaleX = pos.updateScaleXY ? pos.scaleX : pos.scale;
		scaleY = pos.updateScaleXY ? pos.scaleY : pos.scale;
		angle = pos.angle;
		place(pos.xOff, pos.yOff);
		return true;
	}

	private void place(float x, float y) {
		centerX = x;
		centerY = y;
		UtillValue.width1 = width * scaleX;
		UtillValue.height1 = height * scaleY;
		UtillValue.x1 = x - UtillValue.width1 / 2;
		UtillValue.y1 = y - UtillValue.height1 / 2;
		UtillValue.angle1 = (float) Math.toDegrees(angle);
	}
}
