/*
 * Opens the message view from a tapped list row and checks the shaped body, header, footer, photo
 * and button labels. It also covers the reversed-direction setting, saving the shaped text back
 * into the inbox, a start with no body, and the reply and settings buttons. Shaping finishes off
 * the main thread, so the helpers pump the looper until the body view fills.
 */
package com.jaltalix.farsisms;

import static com.jaltalix.farsisms.StartApp.awaitScan;
import static com.jaltalix.farsisms.StartApp.installPhone;
import static com.jaltalix.farsisms.StartApp.openRow;
import static com.jaltalix.farsisms.StartApp.pump;
import static com.jaltalix.farsisms.StartApp.startList;
import static com.jaltalix.farsisms.StartApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalix.farsisms.arabicutil.ArabicUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import phone.SampleInbox;

@RunWith(RobolectricTestRunner.class)
public class MessageViewActivityTest {

	/**
	 * The newest sample message, which is row 0 of the list.
	 */
	static final String FIRST = "سلام، فردا ساعت ده جلسه داریم.";

	/**
	 * Reads the bodies ordered by _id, so before and after snapshots line up row for row.
	 */
	static String bodies() {
		StringBuilder All = new StringBuilder();
		try (Cursor Rows = RuntimeEnvironment.getApplication().getContentResolver().query(SampleInbox.INBOX, null, null, null, "_id")) {
			while (Rows.moveToNext()) {
				All.append(Rows.getString(Rows.getColumnIndex("body"))).append("\n");
			}
		}
		return All.toString();
	}

	@Test
	public void tappedRowShowsTheMessageReshaped() throws Exception {
		installPhone();
		MessageViewActivity Viewer = openRow(startList(), 0).get();
		assertEquals("Sara Ahmadi:", text(Viewer.getWindow().getDecorView(), R.id.TxtHeader));
		String Body = text(Viewer.getWindow().getDecorView(), R.id.TxtBody);
		// Plain, not browser, shaping, followed by a newline.
		assertEquals(ArabicUtilities.reshape(FIRST, false) + "\n", Body);
		// Meem is isolated because alef never joins the letter after it.
		assertTrue(Body.startsWith("\uFEB3\uFEFC\uFEE1")); // seen, lam-alef joined before, meem
		assertEquals("20 minutes ago", text(Viewer.getWindow().getDecorView(), R.id.TxtFooter));
		assertTrue(((ImageView) Viewer.findViewById(R.id.ContactImgView)).getDrawable() instanceof BitmapDrawable);
		assertEquals("\uFEAB\uFEA7\uFBFF\uFEAE\uFEE9", text(Viewer.getWindow().getDecorView(), R.id.BtnSave));
		assertEquals(ArabicUtilities.reshape(Viewer.getString(R.string.farsi_txt_reply), false), text(Viewer.getWindow().getDecorView(), R.id.BtnReply));
		assertEquals(ArabicUtilities.reshape(Viewer.getString(R.string.farsi_txt_settings), false), text(Viewer.getWindow().getDecorView(), R.id.BtnSettings));
	}

	@Test
	public void reversedDirectionAndUnknownSender() throws Exception {
		installPhone();
		// With "1", the body is the shaped string reversed character by character, then a newline.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("list_TxtDirection", "1").commit();
		// Row 1 is the 30-hour-old message from a number with no contact, so the header falls back
		// to the address.
		MessageViewActivity Viewer = openRow(startList(), 1).get();
		assertEquals("+989122222222:", text(Viewer.getWindow().getDecorView(), R.id.TxtHeader));
		String Reversed = new StringBuilder(ArabicUtilities.reshape("کتاب را گرفتم، ممنون", false)).reverse() + "\n";
		assertEquals(Reversed, text(Viewer.getWindow().getDecorView(), R.id.TxtBody));
		ImageView Photo = Viewer.findViewById(R.id.ContactImgView);
		assertEquals(R.drawable.ic_contact_picture, shadowOf(Photo.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void saveWritesTheReshapedTextIntoItsRow() throws Exception {
		installPhone();
		MainActivity List = startList();
		String Before = bodies();
		MessageViewActivity Viewer = openRow(List, 0).get();
		Viewer.findViewById(R.id.BtnSave).performClick();
		assertEquals("Successfully saved.", ShadowToast.getTextOfLatestToast());
		// Only the first message's row changes, and its body becomes its shaped form.
		assertEquals(Before.replace(FIRST, ArabicUtilities.reshape(FIRST, false)), bodies());
		ShadowToast.reset();
		shadowOf(List).clickMenuItem(R.id.MnitmRefresh);
		awaitScan(List);
		// The saved body still counts in a rescan, since presentation forms pass hasArabicWords.
		assertEquals("3 SMS found.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void messageWithoutBodyLoadsNothingAndSaveFails() throws Exception {
		installPhone();
		String Before = bodies();
		// ReshapedMessage is static, so it is cleared here so that text left by an earlier test
		// cannot be the one saved.
		ReflectionHelpers.setStaticField(MessageViewActivity.class, "ReshapedMessage", null);
		// Carries the sender and ids but no body extra.
		Intent NoBody = new Intent(RuntimeEnvironment.getApplication(), MessageViewActivity.class)
				.putExtra("FS_PARAM_SenderName", "NA").putExtra("FS_PARAM_threadId", "1").putExtra("FS_PARAM_MsgId", "1");
		MessageViewActivity Viewer = Robolectric.buildActivity(MessageViewActivity.class, NoBody).setup().get();
		Dialog Loading = ShadowDialog.getLatestDialog();
		// Waits up to pump's limit for the loading dialog to close, even though there is nothing
		// to load.
		pump(() -> !Loading.isShowing());
		assertFalse(Loading.isShowing());
		Viewer.findViewById(R.id.BtnSave).performClick();
		assertEquals("Unable to save this SMS. Please try agian later.", ShadowToast.getTextOfLatestToast());
		assertEquals(Before, bodies());
	}

	@Test
	public void replyViewsTheConversation() throws Exception {
		installPhone();
		MessageViewActivity Viewer = openRow(startList(), 1).get();
		Viewer.findViewById(R.id.BtnReply).performClick();
		Intent Reply = shadowOf(Viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, Reply.getAction());
		// Reply views the conversation by thread id, and row 1's message is in thread 3.
		assertEquals("content://mms-sms/conversations/3", Reply.getDataString());
	}

	@Test
	public void settingsButtonAndNewDirection() throws Exception {
		installPhone();
		ActivityController<MessageViewActivity> Controller = openRow(startList(), 0);
		TextView Body = Controller.get().findViewById(R.id.TxtBody);
		Controller.get().findViewById(R.id.BtnSettings).performClick();
		assertEquals(SettingsActivity.class.getName(), shadowOf(Controller.get()).getNextStartedActivity().getComponent().getClassName());
		// Pausing and resuming as Android would around the settings screen makes the view read
		// list_TxtDirection again. Because it is the same activity, Body still refers to the live
		// view.
		Controller.pause();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("list_TxtDirection", "1").commit();
		Controller.resume();
		String Reversed = new StringBuilder(ArabicUtilities.reshape(FIRST, false)).reverse() + "\n";
		pump(() -> Body.getText().toString().equals(Reversed));
		assertEquals(Reversed, Body.getText().toString());
	}
}
