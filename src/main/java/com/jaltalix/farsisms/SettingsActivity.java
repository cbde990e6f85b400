/*
 * Builds the preference screen by hand: two list settings stored under keys the list and message
 * screens read, then three tappable entries that each start an intent, then the banner held by the
 * settings layout. Contact and share go through ReceiverIntent, an explicit intent to a class
 * named in resources that carries a function string. Other apps opens a URL directly.
 */
package com.jaltalix.farsisms;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

/**
 * The settings screen. Its entries are built in code: "list_NoMsgToShow" and "list_TxtDirection"
 * are read by MainActivity and MessageViewActivity when they resume.
 */
public class SettingsActivity extends PreferenceActivity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A PreferenceActivity given its own layout needs a ListView with the id android:id/list
		// in it, and the screen set below fills that list.
		setContentView(R.layout.settings);

		// The order of the addPreference calls fixes the list positions 0 to 4.
		// SettingsActivityTest taps entries 2, 3 and 4 by index, so reordering these lines breaks
		// it.
		PreferenceScreen Root = getPreferenceManager().createPreferenceScreen(this);
		// The default strings are shown until a value is stored. SettingsActivityTest expects "20"
		// as the count on a fresh install.
		Root.addPreference(NewList("list_NoMsgToShow", "Number of SMS", R.array.text_NoMsgToShow, R.array.text_NoMsgToShow_values, "20"));
		Root.addPreference(NewList("list_TxtDirection", "Default text direction", R.array.text_direction_list, R.array.text_direction_list_values, "0"));
		Root.addPreference(NewEntry("Contact us", ReceiverIntent(R.string.pref_contact_us_action)));
		Root.addPreference(NewEntry("Share this app", ReceiverIntent(R.string.pref_share_app_action)));
		Root.addPreference(NewEntry("Other apps", new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.pref_other_apps_url)))));
		setPreferenceScreen(Root);

		AdView adView = (AdView) this.findViewById(R.id.adView);
		adView.loadAd(new AdRequest());
	}// End of onCreate()=========================================

	private ListPreference NewList(String Key, String Title, int Entries, int Values, String Default) {
		ListPreference Pref = new ListPreference(this);
		Pref.setKey(Key);
		Pref.setTitle(Title);
		Pref.setDialogTitle(Title);
		Pref.setEntries(Entries);
		Pref.setEntryValues(Values);
		Pref.setDefaultValue(Default);
		return Pref;
	}

	private Preference NewEntry(String Title, Intent Target) {
		Preference Pref = new Preference(this);
		Pref.setTitle(Title);
		Pref.setIntent(Target);
		return Pref;
	}

	/** PreferenceIntentReceiverActivity opens what the "function" extra names. */
	private Intent ReceiverIntent(int Function) {
		// The package and class both come from resources, so the receiver can be renamed without
		// touching this code. The receiver decides what to open from the function string alone.
		Intent Target = new Intent();
		Target.setClassName(getString(R.string.pref_target_package), getString(R.string.pref_target_Class));
		Target.putExtra("function", getString(Function));
		return Target;
	}
}
