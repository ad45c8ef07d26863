/*
 * Fills a Point with a display's size through one of two implementations picked at class load from
 * the SDK level: the width and height getters below 13, and Display.getSize from 13 on. Every
 * public method funnels through getSize, so callers never branch on the version themselves.
 */
package app.main;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

public class DisplayCompat {

	static class BaseDisplayCompat{
		private BaseDisplayCompat(){
		}

		public void getSize(Display display, Point size){
			size.x = display.getWidth();
			size.y = display.getHeight();
		}
	}
	
	@TargetApi(13)
	static class ModernDisplayCompat extends BaseDisplayCompat{
		private ModernDisplayCompat(){
			super();
		}

		@Override
		public void getSize(Display display, Point size){
			display.getSize(size);
		}
	}
	
	/**
	 * Assigned by the static block below and shared by all callers.
	 */
	static BaseDisplayCompat impl;
	
	static {
		if(Build.VERSION.SDK_INT >= 13){
			impl = new ModernDisplayCompat();
		}
		else{
			impl = new BaseDisplayCompat();
		}
	}
	
	public static void getSize(Display display, Point size){
		impl.getSize(display, size);
	}
	
	public static int getDisplayWidth(Display display){
		Point p = new Point();
		getSize(display, p);
		return p.x;
	}
	public static void getDisplaySize(Context context, Point size){
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        getSize(display, size);
	}
}
