/*
 * Locks the orientation to landscape on large and extra-large screens and leaves smaller or
 * undefined sizes to the activity's own setting.
 */
package com.zalbetia.anglemeterswift;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

public class ScreenLayoutUtils {
	
	public static void setScreenLayout(Activity activity){
		// Masking screenLayout with SCREENLAYOUT_SIZE_MASK keeps only the size class and drops the
		// other bits, such as long/notlong and layout direction.
		int screenSize = activity.getApplicationContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		
		switch(screenSize) {
		    case Configuration.SCREENLAYOUT_SIZE_XLARGE:
		    	activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
		    
		    break;
		    case Configuration.SCREENLAYOUT_SIZE_LARGE:
		        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
		        break;
		    // On normal and small screens the requested orientation is left unchanged.
		    case Configuration.SCREENLAYOUT_SIZE_NORMAL:
		        break;
		    case Configuration.SCREENLAYOUT_SIZE_SMALL:
		        break;
		    default: 
		        // no layout size or future size
		        break;
		}

	}

}
