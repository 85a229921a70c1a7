/*
 * Initializes Firebase Analytics once, when the application process starts.
 */
package com.elvozo.NWD;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;

public class App extends Application{
	
	@Override
	public void onCreate() {
		
		super.onCreate();
		FirebaseAnalytics.getInstance(this);
	}
	
}
