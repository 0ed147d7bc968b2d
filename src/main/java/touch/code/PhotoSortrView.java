/*
 * Custom view that holds a stack of image entities and lets the user drag, scale and rotate them
 * by touch, acting as the object canvas for a MultiTouchController. Touch events go to the
 * controller, which calls back to find the topmost entity under a finger, bring it to the front,
 * read its position and scale, and write new values into it. A static BorderView placed in a
 * supplied layout is updated from UtillValue's fields. The static val_ckh flag ties hit-testing to
 * border removal on the next touch.
 */
package touch.code;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import touch.code.MultiTouchController.MultiTouchObjectCanvas;
import touch.code.MultiTouchController.PointInfo;
import touch.code.MultiTouchController.PositionAndScale;

public class PhotoSortrView extends View implements MultiTouchObjectCanvas<MultiTouchEntity> { 

	/**
	 * Static, so all instances share one border view; the layout-taking constructor replaces it
	 * each time it runs.
	 */
	public static BorderView bdv;
	
	/**
	 * Set false whenever the controller hit-tests for an entity; the next touch event then removes
	 * the border and sets it back to true.
	 */
	public static boolean val_ckh=true;
	/**
	 * Drawn in list order, so the last element is on top; hit-testing walks from the end, and
	 * selecting an entity moves it to the end.
	 */
	private ArrayList<MultiTouchEntity> mImages = new ArrayList<MultiTouchEntity>();
	 Context cntx;
	
	RelativeLayout rel_view;
		
	public PhotoSortrView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);	
		
		init(context);
	}
	
	/**
	 * Builds the view, then empties the given layout, puts a fresh border view in it and clears
	 * that border.
	 */
	public PhotoSortrView(Context context, AttributeSet attrs, RelativeLayout relBorder)
	{
		this(context, attrs, 0);
		rel_view = relBorder;
		 bdv = new BorderView(context);
		rel_view.removeAllViews();
		rel_view.addView(bdv);
		bdv.removeBorder();
	}

	// --- multi-touch stuff ---
	private MultiTouchController<MultiTouchEntity> multiTouchController = new MultiTouchController<MultiTouchEntity>(this);

    /**
     * Screen size in pixels, matched to the current orientation; its centre is where new entities
     * are placed.
     */
    private int displayWidth, displayHeight;
    private PointInfo currTouchPoint = new PointInfo();

    private static final int UI_MODE_ROTATE = 1;
    private static final int UI_MODE_ANISOTROPIC_SCALE = 2;
    /**
     * Bit field: bit 1 allows rotation and bit 2 switches to separate x and y scaling;
     * trackballClicked cycles it 1, 2, 0, 1.
     */
    private int mUIMode = UI_MODE_ROTATE;
    private static final float SCREEN_MARGIN = 100;
	
	private void init(Context context )
	{
		this.cntx = context;
		Resources res = context.getResources();
		 this.setBackgroundColor(Color.TRANSPARENT);
		 DisplayMetrics metrics = res.getDisplayMetrics();
			// Width takes the larger metric in landscape and the smaller otherwise, so a 1080x1920
			// display gives 1920x1080 in landscape and 1080x1920 in portrait, whatever order the
			// metrics report.
			displayWidth = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ?
		                Math.max(metrics.widthPixels, metrics.heightPixels) : Math.min(metrics.widthPixels, metrics.heightPixels);
			displayHeight = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ?
		                Math.min(metrics.widthPixels, metrics.heightPixels) : Math.max(metrics.widthPixels, metrics.heightPixels);
		}

	// ------ LOAD IMAGE -------------------------------
	 public void loadImages1(Context context, Integer imageId)
	{
		Resources res = context.getResources();
		
		MultiTouchEntity img = new ImageEntity(imageId, res);
		mImages.add(img);
		// Integer division happens before the conversion to float: a 1080-pixel width centres at
		// 540, and an odd 1081 also centres at 540.
		float x = (displayWidth / 2);
		float y = (displayHeight / 2);
		
		// The new entity is last in the list, so after loading at the centre it draws on top.
		mImages.get(mImages.size()-1).load(context,x,y);		
		invalidate();				
	}
	
	 public void loadText(Context context, Drawable drawable)
	{
		Resources res = context.getResources();
		
		MultiTouchEntity img = new ImageEntity(drawable, res);
		mImages.add(img);
		float x = (displayWidth / 2);
		float y = (displayHeight / 2);
		
		mImages.get(mImages.size()-1).load(context,x,y);		
		invalidate();				
	}	
	
	 public void removeImages1(){
		try
		{
				// Removes the topmost entity; on an empty list the index -1 throws, the catch
				// swallows it, and the view stays unchanged.
				mImages.remove(mImages.size()-1);
				bdv.removeBorder();
				invalidate();	
		}catch(Exception e){}
	}
	
	 public void removeBorder()
		{
		 bdv.removeBorder();
		}
	

	 @Override
	    @SuppressLint("ShowToast")
		protected void onDraw(Canvas canvas) {		
		super.onDraw(canvas);
		int n = mImages.size();
		for (int i = 0; i < n; ++i) {
			
			MultiTouchEntity img = mImages.get(i);
			img.draw(canvas);
			
			if(mImages.size() <= 0)
			{
				bdv.removeBorder();
			}
		}
		}
		
		
		public void trackballClicked() {
			mUIMode = (mUIMode + 1) % 3;
			invalidate();
		}
		
		
		@Override
		public boolean onTouchEvent(MotionEvent event) {

			if(mImages.size()>0)
			{
				// Before the controller sees the event, the border is refreshed from the shared
				// UtillValue fields whenever at least one entity exists.
				bdv.value(UtillValue.x1, UtillValue.y1, UtillValue.width1, UtillValue.height1,UtillValue.angle1);
			}
			
			// redirect the touch event to you MT-controller
			// Note: if you want to have more than one MultiTouchObjectCanvas in your View, then you should check
			// the location of the touch event and redirect it to the right MultiTouchObjectCanvas
			// based on the x, y coordinates and the layout rect of you MultiTouchObjectCanvas views.
			
			final int action = event.getActionMasked();
			
			switch(action){
			
			case MotionEvent.ACTION_DOWN:
				
				if(mImages.size()>0)
				{
					
					bdv.value(UtillValue.x1, UtillValue.y1, UtillValue.width1, UtillValue.height1,UtillValue.angle1);
				}																										
			break;

			default:
			break;
			
			}
			// A hit-test during an earlier event cleared val_ckh, so the border is removed now and
			// the flag reset; the controller below may then hit-test again.
			if(val_ckh==false){
				bdv.removeBorder();
				val_ckh=true;
			}
			// The controller's return value decides whether this view consumes the event.
			return multiTouchController.onTouchEvent(event);
		}
		
		@Override
		public MultiTouchEntity getDraggableObjectAtPoint(PointInfo touchPoint) {
			val_ckh=false;
			
			float x = touchPoint.getX();
			float y = touchPoint.getY();
			
			int n = mImages.size();
			ImageEntity im;
			// Walks from the top of the stack down, so the front-most entity under the point wins;
			// returns null when none contains it.
			for (int  i = n - 1; i >= 0; i--) {
				im = (ImageEntity)mImages.get(i);
				if (im.containsPoint(x, y))
					return im;
			}
			return null;
		}
		
		@Override
		public void selectObject(MultiTouchEntity img, PointInfo touchPoint) {
			currTouchPoint.set(touchPoint);
			// With null, only the touch point is recorded before redrawing.
			if (img != null) {
			// move image to the top of the stack when selected
				mImages.remove(img);
				mImages.add(img);
			}
			invalidate();
		}
		

		@Override
		public void getPositionAndScale(MultiTouchEntity img,
		PositionAndScale objPosAndScaleOut) {
		// It's the image's job to set these values.
		// ImageEntity.containsPoint() and ImageEntity.setPos() defines relationship between
		// screen touch points and image position and size. The image controls this itself
		// because for non-linear transforms (like warping) more information is needed than
		// just for scale, etc.
			objPosAndScaleOut.set(img.getCenterX(), img.getCenterY(),
			(mUIMode & UI_MODE_ANISOTROPIC_SCALE) == 0, (img.getScaleX() + img
			.getScaleY()) / 2, (mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0,
			img.getScaleX(), img.getScaleY(), (mUIMode & UI_MODE_ROTATE) != 0, img
			.getAngle());
		}

		@Override
		public boolean setPositionAndScale(MultiTouchEntity img,PositionAndScale newImgPosAndScale, PointInfo touchPoint) {
			currTouchPoint.set(touchPoint);
			// The entity decides whether the new values are accepted, and the view redraws only
			// when they are.
			boolean ok = ((ImageEntity) img).setPos(newImgPosAndScale);
			if (ok)
			invalidate();
			return ok;
		}

		@Override
		public boolean pointInObjectGrabArea(PointInfo pt, MultiTouchEntity img) {
		
		// Always false, so no grab area beyond the hit test is reported.
		return false;
		}

	
}
