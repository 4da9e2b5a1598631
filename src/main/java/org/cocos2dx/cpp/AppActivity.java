/*
 * Android activity that hands itself to a new NotificationsPlugin when created and mirrors whether
 * it is in the foreground into a private shared-preferences flag.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.os.Bundle;

import com.dradara.skytemple.R;
import com.lorsarix.extensions.NotificationsPlugin;

public class AppActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new NotificationsPlugin(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		setAppInForeground(true);
	}

	@Override
	protected void onPause() {
		setAppInForeground(false);
		super.onPause();
	}

	private void setAppInForeground(boolean isAppInForeground) {
		// apply() writes asynchronously, so the lifecycle callback updates the flag without
		// blocking.
		getSharedPreferences("com.dradara.skytemple", MODE_PRIVATE).edit()
			.putBoolean(getString(R.string.app_in_foreground), isAppInForeground)
			.apply();
	}

}
