/*
 * Strokes a cyan outline of the rectangle last passed to value, turned by the given angle in
 * degrees about its centre; value sets the frame, shows the view and asks for a redraw, and
 * removeBorder only hides it.
 */
package touch.code;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/** Strokes the selection frame, rotated about its centre. */
public class BorderView extends View {
	private final Paint paint = new Paint();
	private final RectF rect = new RectF();
	private float angle;

	public BorderView(Context context) {
		super(context);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.CYAN);
	}

	public void value(float x, float y, float width, float height, float angle) {
		rect.set(x, y, x + width, y + height);
		this.angle = angle;
		setVisibility(VISIBLE);
		invalidate();
	}

	public void removeBorder() {
		setVisibility(INVISIBLE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.rotate(angle, rect.centerX(), rect.centerY());
		canvas.drawRect(rect, paint);
	}
}
