/*
 * On any broadcast it receives, it sets "enabled" to true in the "NWD preferences" store and then
 * starts NWDService2 by explicit component name. The intent's action is not checked, so every
 * delivered broadcast has the same effect.
 */
package com.elvozo.NWD;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

public class NWDBooter extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
{
	
	// Set preference
	SharedPreferences	myPreferences;
	myPreferences = context.getSharedPreferences("NWD preferences", Context.MODE_PRIVATE);	
	SharedPreferences.Editor myEditor = myPreferences.edit();
	
	myEditor.putBoolean("enabled", true);		
	// commit writes synchronously, so the enabled flag is stored before the service is asked to
	// start.
	myEditor.commit();
	
		boolean start_on_boot=true;
		
		if (start_on_boot) {
			Log.d("NWD","NWD booter starting NWD service");
			ComponentName service=context.startService(
					new Intent().setComponent(
										new ComponentName(context.getPackageName(),
												NWDService2.class.getName())));
	
			// startService returns null when the named service cannot be found, and that case is
			// only logged.
			if (service == null)
				Log.e("NWD","NWD booter unable to start NWD service");
		} else {
			Log.e("NWD","NWD booter is not starting NWD service");
		}		
}

}
