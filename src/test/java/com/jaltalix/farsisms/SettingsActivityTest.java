/*
 * Checks that the main list's menu opens the settings screen, that a changed message count makes
 * the list rescan on resume, and that the contact, share and other-apps entries start the right
 * intents. Contact and share reach PreferenceIntentReceiverActivity, which wraps its target in a
 * chooser and finishes. tapEntry and receive split that two-step path.
 */
package com.jaltalix.farsisms;

import static com.jaltalix.farsisms.StartApp.awaitScan;
import static com.jaltalix.farsisms.StartApp.installPhone;
import static com.jaltalix.farsisms.StartApp.startList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.ListPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	/** Taps the settings entry at position and returns the intent that it starts. */
	static Intent tapEntry(int position) {
		SettingsActivity Settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// Positions follow SettingsActivity's order: 0 count, 1 direction, 2 contact, 3 share, 4
		// other apps.
		Settings.getListView().performItemClick(null, position, 0);
		return shadowOf(Settings).getNextStartedActivity();
	}

	/** Starts the receiver as the entry's intent does and returns the chooser's target. */
	static Intent receive(Intent entry) {
		PreferenceIntentReceiverActivity Receiver = Robolectric.buildActivity(PreferenceIntentReceiverActivity.class, entry).setup().get();
		assertTrue(Receiver.isFinishing());
		Intent Chooser = shadowOf(Receiver).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, Chooser.getAction());
		// The chooser's real target travels in EXTRA_INTENT.
		return Chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void menuOpensSettingsAndANewNumberRescans() throws Exception {
		installPhone();
		ActivityController<MainActivity> Controller = Robolectric.buildActivity(MainActivity.class).setup();
		awaitScan(Controller.get());
		shadowOf(Controller.get()).clickMenuItem(R.id.MnitmSettings);
		Intent Open = shadowOf(Controller.get()).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), Open.getComponent().getClassName());
		// The list is paused while settings covers it, so the resume below triggers the re-read of
		// list_NoMsgToShow.
		Controller.pause();
		SettingsActivity Settings = Robolectric.buildActivity(SettingsActivity.class, Open).setup().get();
		ListPreference Number = (ListPreference) Settings.findPreference("list_NoMsgToShow");
		assertEquals("20", Number.getValue());
		Number.setValue("2");
		// Without this reset, the earlier "3 SMS found." toast would end awaitScan at once.
		ShadowToast.reset();
		Controller.resume();
		awaitScan(Controller.get());
		assertEquals("2 SMS found.", ShadowToast.getTextOfLatestToast());
		assertEquals("0", ((ListPreference) Settings.findPreference("list_TxtDirection")).getValue());
	}

	@Test
	public void contactUsOpensAnEmailChooser() {
		Intent Email = receive(tapEntry(2));
		assertEquals(Intent.ACTION_SENDTO, Email.getAction());
		assertEquals("mailto", Email.getScheme());
		assertEquals("farsisms@example.com", Email.getData().getSchemeSpecificPart());
		assertEquals("FarsiSms", Email.getStringExtra(Intent.EXTRA_SUBJECT));
		// The details line holds the device values that Robolectric reports.
		assertTrue(Email.getStringExtra(Intent.EXTRA_TEXT).contains("Details: \nrobolectric, robolectric, 15"));
	}

	@Test
	public void shareOpensAShareChooserWithTheAppUrl() {
		Intent Share = receive(tapEntry(3));
		assertEquals(Intent.ACTION_SEND, Share.getAction());
		assertTrue(Share.getStringExtra(Intent.EXTRA_TEXT).contains(RuntimeEnvironment.getApplication().getString(R.string.pref_this_app_url)));
	}

	@Test
	public void otherAppsViewsTheirUrl() {
		Intent Other = tapEntry(4);
		assertEquals(Intent.ACTION_VIEW, Other.getAction());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pref_other_apps_url), Other.getDataString());
	}

	@Test
	public void receiverOpensNothingForAnUnknownFunction() {
		Intent Unknown = new Intent(RuntimeEnvironment.getApplication(), PreferenceIntentReceiverActivity.class).putExtra("function", "unknown");
		PreferenceIntentReceiverActivity Receiver = Robolectric.buildActivity(PreferenceIntentReceiverActivity.class, Unknown).setup().get();
		// An unknown function starts nothing, and the receiver stays open.
		assertNull(shadowOf(Receiver).getNextStartedActivity());
		assertFalse(Receiver.isFinishing());
	}
}
