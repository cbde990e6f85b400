/*
 * Acts as a launcher for preference actions: the "function" extra on the starting intent selects
 * either an email chooser addressed to the contact address or a share chooser carrying the app's
 * download link. The activity finishes once a chooser has started. With no extra or no match it
 * carries on as an ordinary PreferenceActivity.
 */
package com.jaltalix.farsisms;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.util.Log;

public class PreferenceIntentReceiverActivity extends PreferenceActivity {
	public void onCreate(Bundle savedInstanceState) {
		// ------------------------------------------------------
		if (this.getIntent().hasExtra("function")) {
			// ---------------------
			String Function = this.getIntent().getExtras().getString("function");

			// The extra is compared to these resource strings ignoring case; any other value opens
			// nothing.
			String EmailAction = this.getResources().getString(R.string.pref_contact_us_action);
			String SmsAction = this.getResources().getString(R.string.pref_share_app_action);

			// The action runs before super.onCreate, and each opener calls finish() once its
			// chooser has started.
			if (Function.equalsIgnoreCase(EmailAction)) {
				this.OpenEmail();
			}
			if (Function.equalsIgnoreCase(SmsAction)) {
				this.OpenSMS();
			}
		}// if(this.getIntent().hasExtra("function"))
		// ------------------------------------------------------
		super.onCreate(savedInstanceState);
	}// End of onCreate()=========================================================

	// ------------------------------------------------------------------------------
	private void OpenEmail() {
		try {
			// Constants
			final String EmailTo = getResources().getString(R.string.pref_contact_us_email);
			final String AppName = this.getResources().getString(R.string.app_name);

			final String HandSet = android.os.Build.MODEL;
			final String Brand = android.os.Build.MANUFACTURER;
			final String OsVersion = android.os.Build.VERSION.RELEASE;

			// Create the intent
			Uri emailUri = Uri.fromParts("mailto", EmailTo, null);

			Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO, emailUri);

			// The body starts with blank lines for the user's own text, followed by the
			// manufacturer, model and OS release.
			emailIntent.putExtra(Intent.EXTRA_TEXT, "\n\nDetails: \n" + Brand + ", " + HandSet + ", " + OsVersion);

			emailIntent.putExtra(Intent.EXTRA_SUBJECT, AppName);
			// Show an email apps only
			startActivity(Intent.createChooser(emailIntent, "Contact us using .."));
			// ---------- Finish this activity
			this.finish();
		} catch (Exception ex) {
			// When the chooser cannot start, finish() is not reached and the error is only logged,
			// so the activity stays open.
			Log.d("OpenEmail Exception : " + ex.getMessage(), "PreferenceIntentReceiverActivity");
		}
	}// End of OpenEmail()=======================================================================

	private void OpenSMS() {
		try {
			Intent MyIntent = new Intent(android.content.Intent.ACTION_SEND);
			MyIntent.setType("text/plain");
			// The URL is padded with spaces so it stays apart from the surrounding text in the
			// shared message.
			String SmsBody = " " + this.getResources().getString(R.string.pref_this_app_url) + " ";
			String AppName = this.getResources().getString(R.string.app_name);

			MyIntent.putExtra(Intent.EXTRA_TEXT, "\n\nDownload '" + AppName + "' from: " + SmsBody);

			startActivity(Intent.createChooser(MyIntent, "Share via .."));
			// ---------- Finish this activity
			this.finish();
		} catch (Exception ex) {
			Log.d("OpenSMS Exception : " + ex.getMessage(), "PreferenceIntentReceiverActivity");
		}
	}// End of OpenSMS()=======================================================================

}// end of class
