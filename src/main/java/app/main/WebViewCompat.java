/*
 * Gives version-safe access to several APIs. On SDK 11 and later it calls them directly through a
 * nested class. Below that it returns a fallback value, does nothing, or, for WebView pause and
 * resume, looks the methods up by reflection. The reflected Method objects are cached in static
 * fields on first use, and a flag ensures the lookup runs once.
 */
package app.main;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Method;

public class WebViewCompat {
	
	static Method onPauseMethod;
	static Method onResumeMethod;
	/**
	 * Set before the lookup, so a failed lookup is not retried and the Method fields stay null.
	 */
	static boolean reflectionInitialized;
	
	@TargetApi(11)
	static class Api11Compat{
		public static Context getDialogContext(AlertDialog.Builder builder){
			return builder.getContext();
		}
		
		public static int getLargeMemoryClass(ActivityManager am){
			return am.getLargeMemoryClass();
		}
		
		@TargetApi(11)
		public static void setDisplayZoomControls(WebSettings webSettings, boolean visible){
			webSettings.setDisplayZoomControls(visible);
		}
		
		@TargetApi(11)
	    public static void pauseWebView(WebView webView) {		    		
			webView.onPause();
		}
	
		@TargetApi(11)
		public static void resumeWebView(WebView webView) {
			webView.onResume();
		}
	}
	
	public static Context getDialogContext(Context context, AlertDialog.Builder builder){
		if(Build.VERSION.SDK_INT >= 11){
			return Api11Compat.getDialogContext(builder);
		}
		// Below SDK 11 the builder's own context is not consulted, and the caller's context is
		// returned instead.
		return context;
	}
	
	public static void setDisplayZoomControls(WebSettings webSettings, boolean visible) {
		if(Build.VERSION.SDK_INT >= 11){
			Api11Compat.setDisplayZoomControls(webSettings, visible);
		}
	}
	
    public static void pauseWebView(WebView webView) {
    	if(webView == null){
    		return;
    	}
    	if(Build.VERSION.SDK_INT >= 11){
    		Api11Compat.pauseWebView(webView);
    	}else{
        	initReflection();
	    	if(onPauseMethod != null){
	    		try {
					// Invocation errors are swallowed; if the method was not found, the call is a
					// no-op.
					onPauseMethod.invoke(webView, (Object[])null);
				} catch (Exception e) {
					
				}
	    	}	  
    	}	    			
	}

	public static void resumeWebView(WebView webView) {
    	if(webView == null){
    		return;
    	}
    	if(Build.VERSION.SDK_INT >= 11){
    		Api11Compat.resumeWebView(webView);
    	}else{
        	initReflection();
	    	if(onResumeMethod != null){
	    		try {
	    			onResumeMethod.invoke(webView, (Object[])null);
				} catch (Exception e) {
					
				}
	    	}
    	}
	}
    
    private static void initReflection(){
    	if(reflectionInitialized){
    		return;
    	}
    	reflectionInitialized = true;
    	try {
			onPauseMethod = WebView.class.getMethod("onPause", (Class[])null);
			onResumeMethod = WebView.class.getMethod("onResume", (Class[])null);
		} catch (Exception e) {
			
		}
    }
    public static int getLargeMemoryClass(ActivityManager am){
    	if(Build.VERSION.SDK_INT >= 11){
    		try {
				return Api11Compat.getLargeMemoryClass(am);
			} catch (Throwable e) {
				// Any Throwable, including an error for a missing method, maps to -1, the same
				// value returned below SDK 11.
				return -1;
			} 
    	}
    	return -1;
    }
}
