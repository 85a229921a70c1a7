/*
 * Keeps a reference to the NWDService2 that registered it. On a
 * "com.elvozo.NWD.preferences_changed" broadcast, the one action it tests, it only writes a
 * verbose log line.
 */
package com.elvozo.NWD;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NWDPreferencesChangedReceiver extends BroadcastReceiver  {	

		private NWDService2 myNWDService;		
		
		public NWDPreferencesChangedReceiver(NWDService2 NWDService) {
			myNWDService=NWDService;
		}


		@Override
		public void onReceive(Context context, Intent intent) {
			
			if (intent.getAction().equals("com.elvozo.NWD.preferences_changed"))
				{
					Log.v("found:","here..");
				
				}
		}
}
