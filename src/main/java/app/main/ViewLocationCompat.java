/*
 * Wraps list overscroll settings and single-shot location requests behind one static facade. At
 * class load it picks either an implementation that calls the platform APIs or one whose methods
 * do nothing. Callers can therefore invoke every method on any SDK level; on older devices the
 * calls have no effect, so no location callback arrives there.
 */
package app.main;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

public class ViewLocationCompat {

	/**
	 * Every method is empty, so calls routed here neither throw nor do anything.
	 */
	static class BaseCompat{
		public void setOverscrollHeader(ListView listView, Drawable drawable){
		
		}
		
		public void setOverScrollMode(View view, int overScrollMode){
			
		}
		
		public void requestLocationUpdate(LocationManager locationManager, Criteria criteria, LocationListener locationListener, Looper looper){		
			
		}
		
		public void requestProviderLocationUpdate(LocationManager locationManager, String provider, LocationListener locationListener, Looper looper){		
			
		}
	}
	@TargetApi(11)
	static class ModernCompat extends BaseCompat{
		@Override
		public void setOverscrollHeader(ListView listView, Drawable drawable){
			listView.setOverscrollHeader(drawable);
		}
		@Override
		public void setOverScrollMode(View view, int overScrollMode){
			view.setOverScrollMode(overScrollMode);
		}
		
		@Override
		public void requestLocationUpdate(LocationManager locationManager, Criteria criteria, LocationListener locationListener, Looper looper){
			// Asks for one fix from the provider that best matches the criteria, delivered to the
			// listener on the given looper's thread.
			locationManager.requestSingleUpdate(criteria, locationListener, looper);
		}
		@Override
		public void requestProviderLocationUpdate(LocationManager locationManager, String provider, LocationListener locationListener, Looper looper){
			// Same single fix, but from the named provider rather than one chosen by criteria.
			locationManager.requestSingleUpdate(provider, locationListener, looper);
		}
	}
	/**
	 * Chosen in the static block below; each public method forwards to it.
	 */
	static BaseCompat impl;
	static{
		if(Build.VERSION.SDK_INT >= 9){
			impl = new ModernCompat();
		}
		else{
			impl = new BaseCompat();
		}
	}
	
	public static void setOverscrollHeader(ListView listView, Drawable drawable){
		impl.setOverscrollHeader(listView, drawable);
	}
	
	public static void setOverScrollMode(View view, int overScrollMode){
		impl.setOverScrollMode(view, overScrollMode);
	}
	
	public static void requestLocationUpdate(LocationManager locationManager, Criteria criteria, LocationListener locationListener, Looper looper){		
		impl.requestLocationUpdate(locationManager, criteria, locationListener, looper);
	}
	
	public static void requestProviderLocationUpdate(LocationManager locationManager, String provider, LocationListener locationListener, Looper looper){		
		impl.requestProviderLocationUpdate(locationManager, provider, locationListener, looper);
	}
}
