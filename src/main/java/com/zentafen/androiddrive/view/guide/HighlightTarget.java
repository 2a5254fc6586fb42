/*
 * Describes one highlighted view: the shape of its hole and the icon placed beside it. Positions
 * come from the anchor view's window location at draw time, and the center is cached on first use.
 * The icon's size comes from decoding its resource at a reduced density. At density 1.0 both that
 * size and the horizontal offset are halved.
 */
package com.zentafen.androiddrive.view.guide;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

public class HighlightTarget implements GuideTarget {

	private static final int DEFAULT_OFFSET_X = 0;
	private static final int DEFAULT_OFFSET_Y = 0;
	
	private final View anchorView;
	private Point cachedCenter = null;
	private int offsetX = DEFAULT_OFFSET_X;
	/**
	 * Only offsetX has a setter, so offsetY keeps DEFAULT_OFFSET_Y.
	 */
	private int offsetY = DEFAULT_OFFSET_Y;
	private float density = 1.0f;
	private int iconWidth = 0;
	private int iconHeight = 0;

	private Shape shape;
	
	private Position position;
	private Drawable icon;
	/**
	 * Stays 1 because the constructor's scale is a separate local variable, so the radius and the
	 * bottom-corner formulas use half the anchor's size.
	 */
	int scale = 1;
	
	public Shape getShape() {
		return shape;
	}

	public HighlightTarget(int anchorViewId, Activity activity, int resId, Position position, Shape shape) {
		density = activity.getResources().getDisplayMetrics().density;
		int scale = activity.getResources().getDisplayMetrics().densityDpi;
		anchorView = activity.findViewById(anchorViewId);
		icon = activity.getResources().getDrawable(resId);
		
		// decode at a reduced density only to measure the icon size
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Example: densityDpi 480 decodes at 320, and anything below 240 decodes at 160.
		if ( scale >= 240) {
			options.inTargetDensity = scale * 2 / 3;
		} else {
			options.inTargetDensity = DisplayMetrics.DENSITY_DEFAULT;
		}
		Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), resId, options);
		iconWidth = bitmap.getWidth();
		iconHeight = bitmap.getHeight();
		this.position = position;
		this.shape = shape;
	}
	
	public void setOffsetX(int offsetX) {
		// Example: at density 1.0 an offset of 20 becomes 10.
		this.offsetX = density == 1.0f ? offsetX/2 : offsetX;
	}

	public Point getCenter() {
		// Computed once, so later moves of the anchor are not reflected.
		if(cachedCenter == null) {
			int[] location = new int[2];
			anchorView.getLocationInWindow(location);
			
			int x = location[0] + (anchorView.getWidth() / 2);
			int y = location[1] + (anchorView.getHeight() / 2);
			cachedCenter = new Point(x, y);
		}
		return cachedCenter;
	}

	public Rect getHighlightRect() {
		int x = getCenter().x;
		int y = getCenter().y;
		// Half the anchor's size plus the offset, made non-negative. Example: center (300, 500),
		// an anchor 200 by 80 and zero offsets give Rect(200, 460, 400, 540).
		int offsetY = Math.abs(anchorView.getHeight() / 2 + this.offsetY);
        int offsetX = Math.abs(anchorView.getWidth() / 2 + this.offsetX);
		return new Rect(x - offsetX, y - offsetY, x + offsetX, y + offsetY);
	}
	
	public Rect getIconBounds() {
		int iw = this.iconWidth;
		int ih = this.iconHeight;
		if (density == 1.0f) {
			iw = iw/2;
			ih = ih/2;
		}
		int x = 0;
		int y = 0;
		int[] location = new int[2];
		anchorView.getLocationInWindow(location);
        // Each position sets the icon's top-left corner; a null or unmatched position leaves it at
        // (0, 0).
        if (position == Position.RIGHT) {
        	 x = location[0] + anchorView.getWidth() - offsetX;
             y = getCenter().y + offsetY;
        } else if (position == Position.LEFT) {
             x = location[0] - iw + offsetX;
             y = getCenter().y;
            
        } else if (position == Position.TOP) {
            x = getCenter().x - iw / 2;
            y = location[1] - ih - offsetY;
            
        } else if (position == Position.BOTTOM) {
            x = getCenter().x - iw / 2;
            y = location[1] + anchorView.getHeight() + offsetY;
        }else if (position == Position.RIGHT_BOTTOM){
        	// With scale 1, this is center x plus half the width, which is the anchor's right
        	// edge, minus offsetX.
        	x = getCenter().x + anchorView.getWidth() * scale / 2 - offsetX;
        	y = location[1] + anchorView.getHeight() * scale / 2 - offsetY;
        }else if (position == Position.LEFT_BOTTOM){
        	x = location[0] - iw + offsetX;
        	y = location[1] + anchorView.getHeight() * scale / 2 + offsetY;
        }else if (position == Position.LEFT_TOP){
        	x = location[0] - iw + offsetX;
        	y = location[1] - ih + offsetY;
        }else if(position == Position.CUSTOM_BOTTOM){
        	Log.i("ZQ", "===" + anchorView.getWidth() + "==" + offsetX );
        	x = getCenter().x + anchorView.getWidth()/2 - offsetX ;
        	y = location[1] + anchorView.getHeight() + offsetY;
        }
		return new Rect(x,y,x + iw,y + ih);
	}

	public int getRadius() {
		// Example: an anchor 120 pixels tall gives a radius of 60.
		return anchorView.getHeight() * scale / 2; 
	}
	
	public Drawable getIcon() {
		return icon;
	}
	
	public enum Shape{OVAL, CIRCLE}
	
	public enum Position{LEFT, RIGHT, TOP, BOTTOM,
		RIGHT_BOTTOM, LEFT_BOTTOM, LEFT_TOP,CUSTOM_BOTTOM }

}
