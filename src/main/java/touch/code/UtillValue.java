package touch.code;

/** The entity placed last: left and top before rotation, scaled size, angle in degrees. */
public class UtillValue {
	public static float x1, y1, width1, height1, angle1;
}
