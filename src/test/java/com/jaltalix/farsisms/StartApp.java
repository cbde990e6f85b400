package com.jaltalix.farsisms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import phone.ContactsProvider;
import phone.SampleInbox;
import phone.SmsProvider;

/**
 * The start: runs the app as Android would, under Robolectric, on the phone stand-ins of stubs/
 * filled from the sample inbox; prints what it shows and writes PNGs of the screens under target/.
 * Run: mvn -q test -Dtest=StartApp (the tests use its helpers).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	/** Registers the SMS and contacts stand-ins and fills them from the sample inbox. */
	static void installPhone() {
		// Each call creates fresh providers whose in-memory databases start empty, so tests do not
		// share rows.
		Robolectric.setupContentProvider(SmsProvider.class, "sms");
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		SampleInbox.fill(RuntimeEnvironment.getApplication().getContentResolver());
	}

	/** Runs the main looper, where the app's workers post their results, until done holds. */
	static void pump(BooleanSupplier done) throws InterruptedException {
		// Gives up after at most 1000 rounds of 10 ms (about 10 seconds) without failing, so
		// callers must assert afterwards.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// One more idle runs anything posted during the last sleep.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the list's scan to end: its last toast counts what it found. */
	static void awaitScan(MainActivity list) throws InterruptedException {
		// String.valueOf turns "no toast yet" (null) into "null" instead of throwing.
		pump(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith(" SMS found.") && list.getTitle().toString().equals("FarsiSms"));
	}

	static MainActivity startList() throws InterruptedException {
		// Starts the activity with the launcher's intent, as a user tap would.
		Intent Launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.jaltalix.farsisms");
		MainActivity List = Robolectric.buildActivity(MainActivity.class, Launch).setup().get();
		awaitScan(List);
		return List;
	}

	/** Taps a listed row and shows the message view that it starts, once its text is shaped. */
	static ActivityController<MessageViewActivity> openRow(MainActivity list, int position) throws InterruptedException {
		ListView Rows = list.findViewById(R.id.LstMessages);
		Rows.performItemClick(null, position, 0);
		// A tap only records the started intent, so the viewer is built from it here.
		ActivityController<MessageViewActivity> Viewer = Robolectric.buildActivity(MessageViewActivity.class, shadowOf(list).getNextStartedActivity()).setup();
		TextView Body = Viewer.get().findViewById(R.id.TxtBody);
		pump(() -> Body.length() > 0);
		return Viewer;
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static void screenshot(Activity activity, String file) throws Exception {
		View Root = activity.getWindow().getDecorView();
		// Needs a laid-out decor view, because createBitmap throws for a zero width or height.
		Bitmap Shot = Bitmap.createBitmap(Root.getWidth(), Root.getHeight(), Bitmap.Config.ARGB_8888);
		Root.draw(new Canvas(Shot));
		try (FileOutputStream Out = new FileOutputStream(file)) {
			Shot.compress(Bitmap.CompressFormat.PNG, 100, Out);
		}
		System.out.println("screen: " + file);
	}

	@Test
	public void start() throws Exception {
		installPhone();
		MainActivity List = startList();
		System.out.println("title: " + List.getTitle());
		for (Toast Shown : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			// The shown text is read from the toast shadow's "text" field.
			System.out.println("toast: " + ReflectionHelpers.getField(Shadow.extract(Shown), "text"));
		}
		ListView Rows = List.findViewById(R.id.LstMessages);
		for (int i = 0; i < Rows.getCount(); i++) {
			View Row = Rows.getAdapter().getView(i, null, Rows);
			System.out.println("row: " + text(Row, R.id.toptext) + " | " + text(Row, R.id.bodytext) + " | " + text(Row, R.id.bottomtext));
		}
		screenshot(List, "target/farsisms-list.png");
		MessageViewActivity Viewer = openRow(List, 0).get();
		System.out.println("message: " + text(Viewer.getWindow().getDecorView(), R.id.TxtHeader) + " " + text(Viewer.getWindow().getDecorView(), R.id.TxtBody).trim());
		screenshot(Viewer, "target/farsisms-message.png");
	}
}
